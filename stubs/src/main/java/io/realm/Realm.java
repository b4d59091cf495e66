// Stand-in for Realm: an in-memory object store shared by all threads, one per configuration path.
package io.realm;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each model class reaches its table through its proxy io.realm.&lt;Model&gt;RealmProxy, whose
 * initTable and validateTable run before the class is first used. Writes apply at once; a commit
 * calls the change listeners on the committing thread. There is no rollback.
 */
public final class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> instances = new HashMap<String, Realm>();

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;
    private final Set<Class<?>> validatedClasses = new HashSet<Class<?>>();
    private final CopyOnWriteArrayList<RealmChangeListener> changeListeners = new CopyOnWriteArrayList<RealmChangeListener>();

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.transaction = new ImplicitTransaction(configuration.getPath());
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Returns the one Realm of the default configuration's path.
     */
    public static synchronized Realm getDefaultInstance() {
        // All threads share this one instance per path, whereas Realm gives each thread its own
        // instance.
        Realm realm = instances.get(defaultConfiguration.getPath());
        if (realm == null) {
            realm = new Realm(defaultConfiguration);
            instances.put(defaultConfiguration.getPath(), realm);
        }
        return realm;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * Nothing to check: the Realm is never closed and not bound to a thread.
     */
    void checkIfValid() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        // No write transaction is needed here, unlike Realm, which throws IllegalStateException
        // when createObject runs outside one.
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        long rowIndex = table.addEmptyRow();
        table.getUncheckedRow(rowIndex).setLong(table.getPrimaryKey(), ((Number) primaryKeyValue).longValue());
        return get(clazz, rowIndex);
    }

    /**
     * Copies an unmanaged object and the objects it links to into new rows. A managed object is
     * returned as is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyOrUpdate(object, false);
    }

    /**
     * Like copyToRealm, but a row with the same primary key is overwritten instead.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copyOrUpdate(object, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyOrUpdate(E object, boolean update) {
        // A null object fails here with NullPointerException on getClass, whereas Realm's
        // copyToRealm throws IllegalArgumentException for null.
        Class<?> modelClass = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        getTable((Class<? extends RealmObject>) modelClass);
        return (E) invokeProxy(modelClass, "copyOrUpdate", new Class<?>[]{Realm.class, modelClass, boolean.class, Map.class},
                this, object, update, new HashMap<RealmObject, RealmObjectProxy>());
    }

    /**
     * Removes all objects of the class.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        getTable(clazz).clear();
    }

    /**
     * Writes apply at once; this only marks the start of a group of them.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        for (RealmChangeListener listener : changeListeners) {
            listener.onChange();
        }
    }

    /**
     * Runs the transaction and commits. An exception is passed on without a commit.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // Writes made before an exception stay in the tables, unlike Realm, which cancels the open
        // transaction when execute throws.
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Results and objects always read the current rows, so there is nothing to refresh.
     */
    public void refresh() {
    }

    /**
     * A listener already added is not added twice.
     */
    public void addChangeListener(RealmChangeListener listener) {
        // Any thread may add a listener here, and it is called on the committing thread; Realm
        // throws IllegalStateException when the calling thread has no Looper.
        changeListeners.addIfAbsent(listener);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Returns a new proxy of the class on the given row.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        Table table = getTable(clazz);
        E object;
        try {
            object = (E) proxyClass(clazz).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        object.realm = this;
        object.row = table.getUncheckedRow(rowIndex);
        return object;
    }

    /**
     * Returns the class's table, running its proxy's initTable and validateTable on first use.
     */
    synchronized Table getTable(Class<? extends RealmObject> clazz) {
        if (!validatedClasses.contains(clazz)) {
            Class<?>[] parameterTypes = {ImplicitTransaction.class};
            invokeProxy(clazz, "initTable", parameterTypes, transaction);
            invokeProxy(clazz, "validateTable", parameterTypes, transaction);
            validatedClasses.add(clazz);
        }
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    private static Class<?> proxyClass(Class<?> modelClass) throws ClassNotFoundException {
        return Class.forName("io.realm." + modelClass.getSimpleName() + "RealmProxy");
    }

    private static Object invokeProxy(Class<?> modelClass, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        try {
            return proxyClass(modelClass).getMethod(methodName, parameterTypes).invoke(null, arguments);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

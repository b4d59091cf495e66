// Stand-in for Realm's RealmList: a plain list when unmanaged, a view of a link list cell when managed.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A managed list stores only row indices, so only managed objects of its Realm may be added to it.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;
    private final List<E> unmanagedList;

    public RealmList() {
        this.clazz = null;
        this.view = null;
        this.realm = null;
        this.unmanagedList = new ArrayList<E>();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        this();
        Collections.addAll(unmanagedList, objects);
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
        this.unmanagedList = null;
    }

    @Override
    public E get(int location) {
        return view == null ? unmanagedList.get(location) : realm.get(clazz, view.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return view == null ? unmanagedList.size() : (int) view.size();
    }

    public E first() {
        return get(0);
    }

    @Override
    public boolean add(E object) {
        if (view == null) {
            return unmanagedList.add(object);
        }
        // No write transaction is needed here, unlike Realm, which throws IllegalStateException
        // when a managed list is changed outside one.
        view.add(object.row.getIndex());
        return true;
    }

    @Override
    public void clear() {
        if (view == null) {
            unmanagedList.clear();
        } else {
            view.clear();
        }
    }
}

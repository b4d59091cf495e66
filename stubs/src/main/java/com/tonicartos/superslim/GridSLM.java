// Stand-in for SuperSLIM's GridSLM: its row LayoutParams, which record a row's section and header options.
package com.tonicartos.superslim;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Gives each row RecyclerView layout params that store its section settings and test
 * header-display bits in headerDisplay; nothing in this class lays rows out.
 */
public class GridSLM {

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private static final int HEADER_INLINE = 0x01;
        private static final int HEADER_OVERLAY = 0x08;

        public int headerDisplay;
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        private int sectionManager;
        private int columnWidth;
        private int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Returns the given params if they already are GridSLM params, otherwise a copy of their
         * size and margins.
         */
        public static LayoutParams from(ViewGroup.LayoutParams params) {
            if (params instanceof LayoutParams) {
                return (LayoutParams) params;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) params);
            }
            return new LayoutParams(params);
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        public void setSlm(int id) {
            sectionManager = id;
        }

        public void setColumnWidth(int width) {
            columnWidth = width;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }
}

package com.braratra.inglablib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200c6;
    }

    public static final class attr {
        public static final int hasStickyHeaders = 0x7f010082;
        public static final int isDrawingListUnderStickyHeader = 0x7f010083;
    }

    public static final class string {
        public static final int app_name = 0x7f050019;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0039;
    }

    public static final class styleable {
        public static final int[] StickyListHeadersListView = {
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8,
            0x010100d9, 0x010100de, 0x010100e0, 0x010100eb, 0x010100fb,
            0x010100fc, 0x010100fe, 0x01010100, 0x01010101, 0x01010129,
            0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
            0x010103a5, 0x7f010082, 0x7f010083
        };
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
    }
}

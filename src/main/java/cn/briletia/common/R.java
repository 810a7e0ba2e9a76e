package cn.briletia.common;

public final class R {
    public static final class attr {
        public static final int imageLayout=0x7f0100e4;
        public static final int loadFailedDrawable=0x7f0100e6;
        public static final int loadingBackground=0x7f0100e5;
        public static final int loadingImageResource=0x7f0100e7;
        public static final int imageUrl=0x7f0100e9;
        public static final int scaleType=0x7f0100ea;
        public static final int loadFailedImageResource=0x7f0100e8;
        public static final int progressStyle=0x7f0100eb;
        public static final int handle=0x7f0100ec;
        public static final int orientation=0x7f0100f3;
        public static final int bottomOffset=0x7f0100ee;
        public static final int content=0x7f0100ed;
        public static final int allowSingleTap=0x7f0100f0;
        public static final int collapseByFling=0x7f0100f2;
        public static final int animateOnClick=0x7f0100f1;
        public static final int topOffset=0x7f0100ef;
    }
    public static final class raw {
        public static final int boroughlist=0x7f050000;
        public static final int citylist=0x7f050002;
    }
    public static final class id {
        public static final int rightToLeft=0x7f0a0046;
        public static final int centerCrop=0x7f0a003d;
        public static final int matrix=0x7f0a0043;
        public static final int bottomToTop=0x7f0a0044;
        public static final int center=0x7f0a003c;
        public static final int centerInside=0x7f0a003e;
        public static final int fitCenter=0x7f0a003f;
        public static final int fitEnd=0x7f0a0040;
        public static final int fitStart=0x7f0a0041;
        public static final int fitXY=0x7f0a0042;
        public static final int topToBottom=0x7f0a0047;
        public static final int leftToRight=0x7f0a0045;
    }
    public static final class styleable {
        public static final int[] AsyncImageView = {
            0x7f0100e4,0x7f0100e5,0x7f0100e6,
            0x7f0100e7,0x7f0100e8,0x7f0100e9,
            0x7f0100ea,0x7f0100eb
        };
        public static final int AsyncImageView_progressStyle = 7;
        public static final int AsyncImageView_scaleType = 6;
        public static final int AsyncImageView_loadFailedImageResource = 4;
        public static final int AsyncImageView_imageLayout = 0;
        public static final int AsyncImageView_loadingImageResource = 3;
        public static final int AsyncImageView_loadFailedDrawable = 2;
        public static final int AsyncImageView_loadingBackground = 1;
        public static final int AsyncImageView_imageUrl = 5;
        public static final int[] SlidingDrawer = {
            0x7f0100ec,0x7f0100ed,0x7f0100ee,
            0x7f0100ef,0x7f0100f0,0x7f0100f1,
            0x7f0100f2,0x7f0100f3
        };
        public static final int SlidingDrawer_animateOnClick = 5;
        public static final int SlidingDrawer_allowSingleTap = 4;
        public static final int SlidingDrawer_collapseByFling = 6;
        public static final int SlidingDrawer_topOffset = 3;
        public static final int SlidingDrawer_bottomOffset = 2;
        public static final int SlidingDrawer_content = 1;
        public static final int SlidingDrawer_handle = 0;
        public static final int SlidingDrawer_orientation = 7;
    }
    public static final class layout {
        public static final int base_tab_host=0x7f030049;
        public static final int simple_zoom_image_view=0x7f030099;
        public static final int simple_clickable_image_view=0x7f030088;
        public static final int widget_async_image_view=0x7f0300a8;
        public static final int simple_image_view=0x7f030092;
    }
}

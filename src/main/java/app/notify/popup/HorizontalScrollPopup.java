/*
 * Shows a HorizontalScrollLayout tab strip inside a PopupWindow. The constructor inflates the
 * content, registers layoutProvider and itemListener with the layout through setConfig, and pushes
 * the window size to the controller that call returns. bind later supplies the DataSource and
 * SelectListener and hands back closeListener, whose onClose asks the controller to refresh.
 * layoutProvider reads dataSource at call time and falls back to fixed defaults while none is
 * bound, and itemListener forwards a chosen index only when a SelectListener is set.
 */
package app.notify.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import melreRen.ui.component.HorizontalScrollLayout;

public class HorizontalScrollPopup extends PopupWindow {
    private Context context = null;
    private HorizontalScrollLayout scrollLayout = null;
    private DataSource dataSource = null;
    private SelectListener selectListener = null;
    /**
     * Returned by setConfig and possibly null, so each use checks it first.
     */
    private HorizontalScrollLayout.LayoutListener scrollController = null;

    public HorizontalScrollPopup(Context context, int height, int width) {
        super(context);
        this.context = context;
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View conentView = layoutinflater.inflate(LayoutRes.mbkui_layout_horizontalscrollpopupwindow, null);
        scrollLayout = conentView.findViewById(IdResources.layout_popupwindow);
        // layoutProvider and itemListener are field initializers, which Java runs before the
        // constructor body, so both are already non-null here even though they are declared
        // further down.
        scrollController = scrollLayout.setConfig(layoutProvider, itemListener);
        // Without a controller, size updates and the close refresh are skipped.
        if (scrollController != null) {
            scrollController.onWidthChanged(width);
            scrollController.onHeightChanged(height);
        }

        // The window gets the same size just given to the controller, so the layout and the window
        // agree.
        setHeight(height);
        setWidth(width);
        // Focusable, so the popup takes input focus from the window beneath it.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.mbkui_color_Transparent));
        setContentView(conentView);
    }

    /**
     * Both fields are replaced, not merged; passing null restores the provider defaults or drops
     * selections. Every call returns the same closeListener instance.
     */
    public CloseListener bind(DataSource dataSource, SelectListener selectListener) {
        this.dataSource = dataSource;
        this.selectListener = selectListener;
        return closeListener;
    }

    CloseListener closeListener = new CloseListener() {
        @Override
        public void onClose() {
            if (scrollController != null) {
                scrollController.onRefresh();
            }
        }
    };

    /**
     * Forwards the layout's selected index unchanged; with no SelectListener bound the selection
     * is dropped.
     */
    HorizontalScrollLayout.SelectionListener itemListener = new HorizontalScrollLayout.SelectionListener() {
        @Override
        public void onSelected(int selected) {
            if (selectListener != null) {
                selectListener.onSelect(selected);
            }
        }
    };

    /**
     * Each getter asks dataSource when called, so a source bound after construction is seen by
     * later queries. While unbound the fallbacks are no labels, text size 12, gray normal color,
     * index 0, enabled, alpha 1.0, count 0.0, selected color -1 and background 0.
     */
    HorizontalScrollLayout.TabConfig layoutProvider = new HorizontalScrollLayout.TabConfig() {
        @Override
        public String[] getLabels() {
            if (dataSource != null) {
                return dataSource.getLabels();
            }
            return null;
        }

        @Override
        public double getTextSize() {
            if (dataSource != null) {
                return dataSource.getTextSize();
            }
            return 12;
        }

        @Override
        public int getNormalColor() {
            if (dataSource != null) {
                return dataSource.getNormalColor();
            }
            return Color.GRAY;
        }

        @Override
        public int getSelectedIndex() {
            if (dataSource != null) {
                return dataSource.getSelectedIndex();
            }
            return 0;
        }

        @Override
        public Boolean isEnabled() {
            if (dataSource != null) {
                return dataSource.isEnabled();
            }
            return true;
        }

        @Override
        public float getAlpha() {
            if (dataSource != null) {
                return dataSource.getAlpha();
            }
            return 1.0f;
        }

        @Override
        public double getCount() {
            if (dataSource != null) {
                return dataSource.getCount();
            }
            return 0.0;
        }

        @Override
        public int getSelectedColor() {
            if (dataSource != null) {
                return dataSource.getSelectedColor();
            }
            return -1;
        }

        @Override
        public int getBackgroundColor() {
            if (dataSource != null) {
                return dataSource.getBackgroundColor();
            }
            return 0;
        }

    };

    /**
     * 展开部分的显示配置，未设置时使用默认值
     */
    public interface DataSource {
        /**
         * 展开部分的标题
         */
        String[] getLabels();

        /**
         * 展开部分的字体大小
         */
        double getTextSize();

        /**
         * 展开部分的字体颜色
         */
        int getNormalColor();

        /**
         * 当前选中项
         */
        int getSelectedIndex();

        /**
         * Item 大小
         */
        float getAlpha();

        /**
         * item的间距
         */
        double getCount();

        /**
         * 是否可以选择
         */
        Boolean isEnabled();

        /**
         * 最大行数
         */
        int getSelectedColor();

        /**
         * 返回最大的数据
         */
        int getBackgroundColor();


    }

    /**
     * Tab列表回调（点击后的回调）
     */
    public interface SelectListener {
        //选中
        void onSelect(int selected);
    }

    /**
     * Handed out by bind; the holder calls onClose to make the strip refresh through the
     * controller.
     */
    public interface CloseListener {
        void onClose();
    }

}

/*
 * Holds a fixed table of named integer identifiers for dimension entries, grouped by name prefix.
 * Callers read the static fields directly. No code here computes or changes a value.
 */
package app.dimens;

/**
 * Declared final so it can't be subclassed, and every member is a static constant.
 */
public final class DimenIds {
    public static final int compat_button_inset_horizontal_material = 2131099737;
    public static final int compat_button_inset_vertical_material = 2131099738;
    public static final int compat_button_padding_horizontal_material = 2131099739;
    public static final int compat_button_padding_vertical_material = 2131099740;
    public static final int compat_control_corner_material = 2131099741;
    public static final int compat_notification_large_icon_max_height = 2131099742;
    public static final int compat_notification_large_icon_max_width = 2131099743;
    /**
     * These three are blank finals assigned in the static block, so they are not compile-time
     * constants; other classes read them through the field rather than copying the number in.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099802;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131099803;
    public static final int item_touch_helper_swipe_escape_velocity = 2131099804;
    /**
     * Values in this group run consecutively, from 2131099859 to 2131099873 across fifteen
     * entries.
     */
    public static final int notification_action_icon_size = 2131099859;
    public static final int notification_action_text_size = 2131099860;
    public static final int notification_big_circle_margin = 2131099861;
    public static final int notification_content_margin_start = 2131099862;
    public static final int notification_large_icon_height = 2131099863;
    public static final int notification_large_icon_width = 2131099864;
    public static final int notification_main_column_padding_top = 2131099865;
    public static final int notification_media_narrow_margin = 2131099866;
    public static final int notification_right_icon_size = 2131099867;
    public static final int notification_right_side_padding_top = 2131099868;
    public static final int notification_small_icon_background_padding = 2131099869;
    public static final int notification_small_icon_size_as_large = 2131099870;
    public static final int notification_subtext_size = 2131099871;
    public static final int notification_top_pad = 2131099872;
    public static final int notification_top_pad_large_text = 2131099873;

    static {
        // Runs once when the class is initialized, and Java requires each blank final to be
        // assigned exactly once here.
        fastscroll_default_thickness = 2131099792;
        fastscroll_margin = 2131099793;
        fastscroll_minimum_range = 2131099794;
    }
}

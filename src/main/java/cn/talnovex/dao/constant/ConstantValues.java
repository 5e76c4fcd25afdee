/*
 * Integer constants for picture handling: a width value, action codes for picture dialogs and
 * edits, and per-style arrays of resource ids for effect names and preview images. The ids are
 * literal ints, so nothing links them to the resources at compile time. Each style has a _TXT
 * array and an _IV array of equal length, and the entry at index i in one belongs with the entry
 * at index i in the other.
 */
package cn.talnovex.dao.constant;

public class ConstantValues {

    public static final int PIC_WIDTH = 960;

    /**
     * Codes 0 to 13 are all distinct with none skipped, so a switch over them has no overlapping
     * cases.
     */
    public static final int PIC_DELETE_CONFIRM = 0;
    public static final int PIC_SHOW_EDIT = 1;
    public static final int PIC_SHOW_CUT = 2;
    public static final int PIC_SHOW_ROTATE = 3;
    public static final int PIC_SHOW_EFFECT = 4;
    public static final int PIC_SHOW_ADJUST = 5;
    public static final int PIC_SHOW_SMOOTH = 6;

    public static final int PIC_COLOR = 7;
    public static final int PIC_SAVE = 8;
    public static final int PIC_SHARE = 9;
    /**
     * PIC_ADJUST is 11 and PIC_SMOOTH is 10 despite their order here; the values, not the
     * declaration order, decide each code.
     */
    public static final int PIC_ADJUST = 11;
    public static final int PIC_SMOOTH = 10;
    public static final int PIC_CUT_FIX = 12;
    public static final int PIC_CUT_ASPECT = 13;

    // JapanPlay: string resource ids of the effect names
    public static final int[] JANPAN_TXT = {
            2131099778,
            2131099773,
            2131099780,
            2131099779,
            2131099776,
            2131099781,
            2131099782,
            2131099784,
            2131099774,
            2131099777,
            2131099775,
            2131099783
    };

    // JapanPlay: drawable resource ids of the effect previews
    public static final int[] JANPAN_IV = {
            2130837654,
            2130837611,
            2130837690,
            2130837668,
            2130837626,
            2130837709,
            2130837784,
            2130837806,
            2130837612,
            2130837636,
            2130837616,
            2130837788
    };

    // WarmPlay
    public static final int[] WARM_TXT = {
            2131099934,
            2131099938,
            2131099936,
            2131099932,
            2131099935,
            2131099937,
            2131099933,
    };

    /**
     * Seven entries, one per WarmPlay name in WARM_TXT; reordering either array alone pairs names
     * with the wrong previews.
     */
    public static final int[] WARM_IV = {
            2130837808,
            2130837812,
            2130837810,
            2130837813,
            2130837807,
            2130837811,
            2130837809,
    };

    // LomoPlay
    public static final int[] LOMO_TXT = {
            2131099787,
            2131099785,
            2131099791,
            2131099788,
            2131099789,
            2131099792,
            2131099790,
            2131099786,
    };

    /**
     * Eight entries, matching LOMO_TXT by index.
     */
    public static final int[] LOMO_IV = {
            2130837700,
            2130837698,
            2130837704,
            2130837701,
            2130837702,
            2130837699,
            2130837705,
            2130837703,
    };

    // OldPlay
    public static final int[] OLD_TXT = {
            2131099801,
            2131099796,
            2131099795,
            2131099799,
            2131099800,
            2131099798,
            2131099797
    };

    /**
     * The trailing comma adds no element, so this array still has seven entries like OLD_TXT,
     * which has no trailing comma.
     */
    public static final int[] OLD_IV = {
            2130837726,
            2130837722,
            2130837725,
            2130837724,
            2130837727,
            2130837723,
            2130837721,
    };

    // Skin
    public static final int[] SKIN_TXT = {
            2131099856,
            2131099858,
            2131099853,
            2131099861,
            2131099860,
            2131099854,
            2131099855,
            2131099857,
            2131099859
    };

    /**
     * Nine entries, matching SKIN_TXT by index; adding a Skin effect means appending to both
     * arrays at the same position.
     */
    public static final int[] SKIN_IV = {
            2130837772,
            2130837774,
            2130837769,
            2130837777,
            2130837776,
            2130837770,
            2130837771,
            2130837773,
            2130837775,
    };


}

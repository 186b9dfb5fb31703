/*
 * Holds static resource tables that the adapters share. The first is a pool of tile backgrounds.
 * The other two are parallel arrays of icons and titles for the home list.
 */
package ir.dorvito.nasiroddin.datas;

import ir.dorvito.nasiroddin.R;

public class Constants {

    /**
     * G2M_GridAdapter picks from this pool at random. G3M_GridAdapter indexes it through its bgs
     * array. The pool has 13 entries, so valid indices run from 0 to 12.
     */
    public static final int[] drawables = new int[]{
            R.drawable.g2m_game_black,
            R.drawable.g2m_game_black2,
            R.drawable.g2m_game_blue,
            R.drawable.g2m_game_blue2,
            R.drawable.g2m_game_green,
            R.drawable.g2m_game_green2,
            R.drawable.g2m_game_green3,
            R.drawable.g2m_game_orange,
            R.drawable.g2m_game_orange2,
            R.drawable.g2m_game_red,
            R.drawable.g2m_game_pink,
            R.drawable.g2m_game_red2,
            R.drawable.g2m_game_violet,
    };

    /**
     * list_imgs and list_title are parallel: entry i of each describes home row i, so both must
     * keep the same length and order.
     */
    public static final int[] list_imgs = new int[]{
            R.drawable.g1_logo,
            R.drawable.g2_logo,
            R.drawable.g3_logo,
            R.drawable.g4_logo
    };

    public static final String[] list_title = new String[]{
            "بازی ریاضی",
            "ترتیب اعداد",
            "حافظه",
            "بازی 2048"
    };
}

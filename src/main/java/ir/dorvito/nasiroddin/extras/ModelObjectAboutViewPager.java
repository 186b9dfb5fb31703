package ir.dorvito.nasiroddin.extras;

import ir.dorvito.nasiroddin.R;

/**
 * The About pager's pages, in the order AboutViewPagerAdapter shows them: rate us, about me and
 * about the game's hero.
 */
public enum ModelObjectAboutViewPager {

    RATE_US(R.string.about_rate_title, R.layout.about_rateus),
    ABOUT_ME(R.string.about_me_title, R.layout.about_me),
    ABOUT_NASIRODDIN(R.string.about_nasir_title, R.layout.about_nasirodin);

    private int mTitleResId;
    private int mLayoutResId;

    ModelObjectAboutViewPager(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}

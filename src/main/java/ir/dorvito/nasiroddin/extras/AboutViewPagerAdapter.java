/*
 * Supplies the pages of an about screen to a ViewPager, one page per constant of
 * ModelObjectAboutViewPager, in declaration order. instantiateItem inflates the constant's layout,
 * attaches it to the pager, then runs a setup method chosen by layout id. Each setup method
 * applies a font from assets, and the rate page also wires a button that opens a store page and
 * records a rated flag in shared preferences. destroyItem removes the same view object that
 * instantiateItem returned, which is what isViewFromObject compares against.
 */
package ir.dorvito.nasiroddin.extras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.dorvito.nasiroddin.R;

public class AboutViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    public AboutViewPagerAdapter(Context c) {
        mContext = c;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // position indexes the enum's values directly, so it must be below getCount, and the page
        // order follows the enum's declaration order.
        ModelObjectAboutViewPager mo = ModelObjectAboutViewPager.values()[position];

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false so the inflated view can be added explicitly below and also
        // returned as the page key.
        ViewGroup layout = (ViewGroup) inflater
                .inflate(mo.getLayoutResId(), collection, false);
        // The layout is added before the page setup calls because they look up views through
        // collection, not through layout.
        collection.addView(layout);
        // A layout id with no matching case gets no setup and is shown exactly as inflated.
        switch (mo.getLayoutResId()) {
            case R.layout.about_rateus:
                defRateUsViews(collection);
                break;
            case R.layout.about_me:
                defAboutMeViews(collection);
                break;
            case R.layout.about_nasirodin:
                defAboutNasiroddinViews(collection);
                break;
        }

        // The returned layout is the page key: isViewFromObject compares it by identity, and
        // destroyItem casts it back to View to remove it.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObjectAboutViewPager.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ModelObjectAboutViewPager customPagerEnum = ModelObjectAboutViewPager.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }

    /**
     * Each page setup method loads a new Typeface from assets whenever its page is instantiated.
     */
    private void defRateUsViews(ViewGroup collection) {
        Typeface sansFonts = Typeface.createFromAsset(mContext.getAssets(), "fonts/sans.ttf");

        TextView about_rate_title = (TextView) collection.findViewById(R.id.about_rate_title);
        about_rate_title.setTypeface(sansFonts);
        TextView about_rate_thanks = (TextView) collection.findViewById(R.id.about_rate_thanks);
        about_rate_thanks.setTypeface(sansFonts);

        Button about_rate_btn = (Button) collection.findViewById(R.id.about_rate_btn);
        // On click, an ACTION_EDIT intent with a bazaar details URI is limited to the
        // com.farsitel.bazaar package. setIsRated runs only after startActivity returns. If no
        // activity handles the intent, startActivity throws and the flag is not set.
        about_rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id=ir.dorvito.nasiroddin"));
                intent.setPackage("com.farsitel.bazaar");
                mContext.startActivity(intent);
                setIsRated();
            }
        });
    }

    private void defAboutMeViews(ViewGroup collection) {
        Typeface sansFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/sans.ttf");

        TextView ct1, ct2;
        // ct1 and ct2 are reused for each title/value pair. Lookups go through the whole pager, so
        // each returns the first matching view among all attached pages.
        ct1 = (TextView) collection.findViewById(R.id.about_me_prog_title);
        ct2 = (TextView) collection.findViewById(R.id.about_me_prog);
        ct1.setTypeface(sansFont);
        ct2.setTypeface(sansFont);

        ct1 = (TextView) collection.findViewById(R.id.about_me_other_title);
        ct2 = (TextView) collection.findViewById(R.id.about_me_other);
        ct1.setTypeface(sansFont);
        ct2.setTypeface(sansFont);

        ct1 = (TextView) collection.findViewById(R.id.about_me_email_title);
        ct2 = (TextView) collection.findViewById(R.id.about_me_email);
        ct1.setTypeface(sansFont);
        ct2.setTypeface(sansFont);

        ct1 = (TextView) collection.findViewById(R.id.about_me_version_title);
        ct2 = (TextView) collection.findViewById(R.id.about_me_version);
        ct1.setTypeface(sansFont);
        ct2.setTypeface(sansFont);
    }

    private void defAboutNasiroddinViews(ViewGroup collection) {
        Typeface sansFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/sans.ttf");

        TextView tv1 = (TextView) collection.findViewById(R.id.about_nasir_title);
        // The title and the second text view are bold, while the middle one uses the plain face.
        tv1.setTypeface(sansFont, Typeface.BOLD);

        tv1 = (TextView) collection.findViewById(R.id.about_nasir_tv1);
        tv1.setTypeface(sansFont);

        tv1 = (TextView) collection.findViewById(R.id.about_nasir_tv2);
        tv1.setTypeface(sansFont, Typeface.BOLD);
    }

    /**
     * The flag is stored under the key isRated in a private preferences file with this name, so
     * readers must use the same file name and key. commit writes it synchronously.
     */
    private void setIsRated() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", Context.MODE_PRIVATE).edit();
        editor.apply();
        editor.putBoolean("isRated", true);
        editor.commit();
    }
}

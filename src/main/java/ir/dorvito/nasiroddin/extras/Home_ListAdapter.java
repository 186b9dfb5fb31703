/*
 * Fills the home list with one row per game. Each row shows an icon and a title from Constants and
 * a best-score line built from counters. Row i pairs list_imgs[i], list_title[i] and counters[i],
 * with the title in the sans font and the score in the yekan font.
 */
package ir.dorvito.nasiroddin.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.dorvito.nasiroddin.R;
import ir.dorvito.nasiroddin.datas.Constants;

public class Home_ListAdapter extends BaseAdapter {

    Context context;
    int[] counters;

    /**
     * counters is held by reference, so updated scores show only after the list redraws.
     */
    public Home_ListAdapter(Context context, int[] counters) {
        this.context = context;
        this.counters = counters;
    }

    @Override
    public int getCount() {
        // One row per entry of Constants.list_imgs and list_title. counters also needs at least
        // that many entries.
        return Constants.list_imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each visible row is inflated afresh and both typefaces are
        // loaded from assets on every call.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface YekanFonts = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        Typeface SansFonts = Typeface.createFromAsset(context.getAssets(), "fonts/sans.ttf");

        View view = inflater.inflate(R.layout.home_list_row, null);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.list_row_img);

        TextView tvTitle = (TextView) view.findViewById(R.id.list_row_title);
        tvTitle.setTypeface(SansFonts, Typeface.BOLD);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.list_row_subTitle);
        tvSubTitle.setTypeface(YekanFonts);

        imgIcon.setImageResource(Constants.list_imgs[position]);
        tvTitle.setText(Constants.list_title[position]);
        // The label is a fixed prefix followed by the score. For example, a counters entry of 35
        // makes the line end in 35.
        tvSubTitle.setText("بالاترین امتیاز: " + counters[position]);

        return view;
    }
}

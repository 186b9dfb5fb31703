/*
 * Builds the cells of a number grid where each cell's colour is fixed by the bgs table, with an
 * optional push view per cell. Each of the numberOfCells views holds a square TextView of viewSize
 * pixels plus a second view, tvGridRow_push, of the same size. A cell whose arr_filled entry is 1
 * shows its gridTexts value on the colour at Constants.drawables[bgs[position % 12]], and other
 * cells stay transparent. When showNumbers is false, filled cells also make the push view visible,
 * with a background chosen by the grid size. Text size follows the same cell-count rule as the
 * other grid adapter.
 */
package ir.dorvito.nasiroddin.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.dorvito.nasiroddin.R;
import ir.dorvito.nasiroddin.datas.Constants;

public class G3M_GridAdapter extends BaseAdapter {

    Context context;
    int[] arr_filled;
    int numberOfCells, viewSize;
    int[] gridTexts;
    int[] bgs;
    boolean showNumbers;

    /**
     * bgs holds indices into Constants.drawables, and only its first 12 entries are read.
     * arr_filled and gridTexts need at least numberOfCells entries.
     */
    public G3M_GridAdapter(Context context, int numberOfCells, final int[] arr_filled, final int[] gridTexts, int viewSize, boolean showNumbers, int[] bgs) {
        this.numberOfCells = numberOfCells;
        this.arr_filled = arr_filled;
        this.context = context;
        this.viewSize = viewSize;
        this.gridTexts = gridTexts;
        this.showNumbers = showNumbers;
        this.bgs = bgs;
    }

    @Override
    public int getCount() {
        return numberOfCells;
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
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface YekanFonts = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");

        View gridView = inflater.inflate(R.layout.g3m_grid_row, null);
        TextView tvGridRow = (TextView) gridView.findViewById(R.id.g3m_grid_row_tv);
        // The push view is only ever made visible here, never hidden, so in every other case its
        // look comes from the layout's default.
        TextView tvGridRow_push = (TextView) gridView.findViewById(R.id.g3m_grid_row_tv_push);
        tvGridRow.setTypeface(YekanFonts, Typeface.BOLD);
        tvGridRow.setWidth(viewSize);
        tvGridRow.setHeight(viewSize);
        tvGridRow_push.setWidth(viewSize);
        tvGridRow_push.setHeight(viewSize);
        setTextSizeTv(tvGridRow);

        /*filled cells show their number, empty ones stay transparent*/
        if (showNumbers) {
            if (arr_filled[position] == 1) {
                tvGridRow.setText("" + gridTexts[position]);
                tvGridRow.setBackgroundResource(getDrawableForViews(position));
            } else
                tvGridRow.setBackgroundResource(R.color.transparency);
        } else {
            // Without numbers shown, a filled cell still gets its text and colour, and it also
            // reveals the push view.
            if (arr_filled[position] == 1) {
                tvGridRow.setText("" + gridTexts[position]);
                tvGridRow.setBackgroundResource(getDrawableForViews(position));
                tvGridRow_push.setVisibility(View.VISIBLE);
                set_tvPush_bg(tvGridRow_push);
            } else
                tvGridRow.setBackgroundResource(R.color.transparency);
        }

        return gridView;
    }

    private int getDrawableForViews(int position) {
        // The colour depends only on position mod 12, so cells 0 and 12 share bgs[0]. For example,
        // position 14 uses Constants.drawables[bgs[2]]. Each bgs value must be below 13.
        return Constants.drawables[bgs[position % 12]];
    }

    private void setTextSizeTv(TextView tv) {
        if (numberOfCells == 16)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeViews));
        else if (numberOfCells > 20)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeViews_two));
    }

    private void set_tvPush_bg(TextView tv) {
        // Grids with fewer than 10 cells, such as 9, use g3m_game_push. Larger ones, such as 16,
        // use g3m_game_push2.
        if (numberOfCells < 10)
            tv.setBackgroundResource(R.drawable.g3m_game_push);
        else
            tv.setBackgroundResource(R.drawable.g3m_game_push2);
    }
}

/*
 * Builds the cells of a number grid: numberOfCells views, each a square TextView of viewSize
 * pixels. A cell whose arr_filled entry is 1 shows the matching gridTexts value on a background
 * drawn at random from Constants.drawables. Any other cell stays transparent with no text. The
 * text size is picked from two dimension resources depending on the cell count.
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

import java.util.Random;

public class G2M_GridAdapter extends BaseAdapter {

    Context context;
    int[] arr_filled;
    int numberOfCells, viewSize;
    int[] gridTexts;

    /**
     * arr_filled and gridTexts are kept by reference, so changes the caller makes show once the
     * grid redraws. Both arrays need at least numberOfCells entries.
     */
    public G2M_GridAdapter(Context context, int numberOfCells, final int[] arr_filled, final int[] gridTexts, int viewSize) {
        this.numberOfCells = numberOfCells;
        this.arr_filled = arr_filled;
        this.context = context;
        this.viewSize = viewSize;
        this.gridTexts = gridTexts;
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

        // convertView is ignored, so every call inflates a fresh row and loads the font from
        // assets again.
        View gridView = inflater.inflate(R.layout.g2m_grid_row, null);
        TextView tvGridRow = (TextView) gridView.findViewById(R.id.g2m_grid_row_tv);
        tvGridRow.setTypeface(YekanFonts, Typeface.BOLD);
        tvGridRow.setWidth(viewSize);
        tvGridRow.setHeight(viewSize);
        setTextSizeTv(tvGridRow);

        /*filled cells show their number, empty ones stay transparent*/
        if (arr_filled[position] == 1) {
            tvGridRow.setText("" + gridTexts[position]);
            // A new random background is chosen each time the cell is drawn, so the same cell's
            // colour can change whenever the grid redraws it.
            tvGridRow.setBackgroundResource(getDrawableForViews());
        } else
            tvGridRow.setBackgroundResource(R.color.transparency);

        return gridView;
    }

    private int getDrawableForViews() {
        Random rnd = new Random();
        return Constants.drawables[rnd.nextInt(Constants.drawables.length)];
    }

    private void setTextSizeTv(TextView tv) {
        // 16 cells use textSizeViews and more than 20 use textSizeViews_two. Any other count, for
        // example 9 or 20, keeps the layout's own text size.
        if (numberOfCells == 16)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeViews));
        else if (numberOfCells > 20)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeViews_two));
    }
}

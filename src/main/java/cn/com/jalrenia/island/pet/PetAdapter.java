/*
 * Binds pet names to grid cells. Each cell's icon comes from a drawable looked up by name, and the
 * one selected position gets a red outline while all others get gray. The owning activity sets the
 * selection, then asks the grid to rebind so the outlines are redrawn.
 */
package cn.com.jalrenia.island.pet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.island.R;

import java.util.List;

public class PetAdapter extends BaseAdapter {
    Context context;
    public List<String> list;

    /**
     * No position equals -1, so no cell is outlined red until setSelectedPosition is called.
     */
    private int selectedPosition = -1;// 选中的位置

    public PetAdapter(Context context, List<String> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the name. Callers that want the name read the cell's
        // tag.
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = (RelativeLayout) inflater.inflate(R.layout.pet_item, null);
        } else {
            layout = (RelativeLayout) convertView;
        }

        RelativeLayout pet_item_rl = (RelativeLayout)layout.findViewById(R.id.pet_item_rl);
        ImageView pet_item_iv = (ImageView)layout.findViewById(R.id.pet_item_iv);

        String s = list.get(position);

        pet_item_rl.setBackgroundResource(R.drawable.rect_outline_gray);
        // Pet's click handler reads the name back from this tag.
        pet_item_rl.setTag(s);
        s = "pet_icon_" + s;
        // getIdentifier returns 0 when no drawable has that name, and a resource id of 0 leaves
        // the icon with no background.
        pet_item_iv.setBackgroundResource(context.getResources().getIdentifier(s, "drawable", context.getPackageName()));
        if (selectedPosition == position) {
            pet_item_rl.setBackgroundResource(R.drawable.rect_outline_red);
        } else {
            pet_item_rl.setBackgroundResource(R.drawable.rect_outline_gray);
        }

        return layout;
    }
}

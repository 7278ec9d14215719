/*
 * Grid adapter for the problems of one level. Each cell is an ImageView that loads its asset image
 * with Glide, colours its background to show whether the problem is answered, and opens a
 * GameFragment for that problem when tapped. It plays the click sound unless muted. The context
 * must be the MainActivity, since clicks cast it to reach switchToFragment and the click sound.
 */
package com.zenvavio.sikribo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvavio.sikribo.GameFragment;
import com.zenvavio.sikribo.MainActivity;
import com.zenvavio.sikribo.MainMenuFragment;
import com.zenvavio.sikribo.R;
import com.zenvavio.sikribo.model.LevelItem;

import java.util.List;

public class LevelItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<LevelItem> levelItems;
    /**
     * Taken at construction, so later changes to the list do not change the cell count.
     */
    private int size;
    /**
     * One Holder is shared by every cell: its img field is replaced on each getView call, and
     * every view is tagged with this same object.
     */
    private final Holder holder;// holder object
    private final String levelName;// levelname
    private SharedPreferences preferences;

    public LevelItemAdapter(Context c, List<LevelItem> levelItems, String levelName) {
        mContext = c;
        this.levelItems = levelItems;
        this.size = levelItems.size();
        holder = new Holder();
        this.levelName = levelName;

        this.preferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public int getCount() {
        return size;
    }

    public LevelItem getItem(int position) {
        return levelItems.get(position);
    }

    public long getItemId(int position) {
        // Uses the problem's database id as the cell id.
        return getItem(position).id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call; convertView is not reused.
        View v = inflater.inflate(R.layout.adapter_itemlevel, null);

        holder.img = (ImageView) v.findViewById(R.id.itemLevel);

        LevelItem item = levelItems.get(position);

        // Load the image from the asset using the glide
        Glide.with(mContext)
                .load(Uri.parse("file:///android_asset/"+item.assetPath))
                .crossFade()
                .into(holder.img);

        // Answered problems show their own small background; others share the primary foreground
        // colour.
        if (item.isAnswered)
            holder.img.setBackgroundResource(item.smallBackgroundResource);
        else
            holder.img.setBackgroundResource(R.color.foreground_primary_color);

        holder.img.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // put the arguments to send the id, level, sequenceNumber and levelname
                Bundle bundle = new Bundle();
                // The problem's id, its level number, its sequence number and the level name
                // travel to GameFragment under these keys.
                bundle.putInt("_id", levelItems.get(position).id);
                bundle.putInt("id", levelItems.get(position).level);
                bundle.putInt("SEQUENCE_NUMBER", levelItems.get(position).numbering);
                bundle.putString("name", levelName);

                GameFragment fragment = new GameFragment();
                fragment.setArguments(bundle);

                // switch to the game fragment
                MainActivity activity = (MainActivity) mContext;
                activity.switchToFragment(fragment);

                // With no mute flag saved, the default false means the sound plays.
                if(!preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false))
                    activity.getmClickButton().start();
            }
        });

        // setting size
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                mContext.getResources().getDisplayMetrics());
        holder.img.setLayoutParams(new AbsListView.LayoutParams((int) px, (int) px));
        holder.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.img.setPadding(0, 0, 0, 0);

        // Every cell is tagged with the shared holder.
        v.setTag(holder);

        return v;
    }

    public class Holder {
        ImageView img;
    }

}

/*
 * Shows scanned NDS roms as list rows and lets the user remove one. getView reuses recycled row
 * views through a ViewHolder kept in the view's tag, so the child views are looked up only once
 * per inflated row. Each row shows either the rom's name with the launcher icon or its title with
 * its own icon bitmap, plus its directory. The delete button asks for confirmation, appends the
 * rom's directory to a JSON string list stored in shared preferences under "game_delete", removes
 * the item from the backing list and refreshes the list.
 */
package com.ralverix.ndsgame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.game.scan.NdsRom;
import com.ralverix.ndsgame.global.DialogBG;
import com.ralverix.ndsgame.util.SharedPreferencesGlobalUtil;
import com.ezgame.ndsgame.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GameScanAdapter extends BaseAdapter {
    private MainActivity activity;

    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, so removals made by the delete handler also change the list
     * the caller passed in.
     */
    private ArrayList<NdsRom> listItem;

    public GameScanAdapter(MainActivity activity, ArrayList<NdsRom> listItem) {
        this.activity = activity;
        this.listItem = listItem;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids shift down by one for every row after a removed
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view to reuse; otherwise the cached
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listgame_item, null);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.gamelist_item_txt_name);
            holder.txtDir = convertView.findViewById(R.id.gamelist_item_txt_dir);
            holder.imgAvatar = convertView.findViewById(R.id.gamelist_item_img);
            holder.btnDelete = convertView.findViewById(R.id.gamelist_item_btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final NdsRom item = listItem.get(position);
            // A non-empty name wins: the row shows the name with the launcher icon. With an empty
            // or null name it shows the title and the rom's own icon bitmap instead.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.txtName.setText(item.getName());
                try {
                    holder.imgAvatar.setImageResource(R.drawable.ic_launcher);
                } catch (Exception e) {
                }
            } else {
                holder.txtName.setText(item.getTitle());
                try {
                    holder.imgAvatar.setImageBitmap(item.getIcon());
                } catch (Exception e) {
                }
            }

            holder.txtDir.setText(item.getDir());
            // The listener is set again on every bind, because a recycled view would otherwise
            // keep the item and position of the row it showed before.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogBG.showNotify(activity, "Would you like to remove this game?", "Cancel", "Yes", new DialogBG.DialogGBCallback() {

                        @Override
                        public void okDialog() {

                            // Remember the removed rom path so later scans skip it
                            Gson gson = new Gson();
                            ArrayList<String> listDelete = null;
                            try {
                                String tmpListDelete = SharedPreferencesGlobalUtil.getValue(activity, "game_delete");
                                // A parse that throws is swallowed and leaves listDelete null, as
                                // does a null parse result; both cases fall through to a fresh
                                // empty list below.
                                listDelete = gson.fromJson(tmpListDelete, new TypeToken<ArrayList<String>>() {
                                }.getType());
                            } catch (Exception e) {
                            }
                            if (listDelete == null) {
                                listDelete = new ArrayList<>();
                            }
                            // One entry is added per removal, with no check for a directory that
                            // is already in the list.
                            listDelete.add(item.getDir());

                            SharedPreferencesGlobalUtil.setValue(activity, "game_delete", gson.toJson(listDelete));

                            // Uses the position captured when the row was bound;
                            // notifyDataSetChanged then rebinds every visible row, so later rows
                            // pick up their new positions.
                            listItem.remove(position);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                }
            });

            // Visibility is reset because a recycled view may have been hidden by the catch below
            // during an earlier bind.
            convertView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // A row whose binding throws is hidden instead of being shown half-filled.
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not call findViewById each time a recycled row
     * is bound.
     */
    class ViewHolder {
        TextView txtName;
        TextView txtDir;
        ImageView imgAvatar;
        View btnDelete;
    }

}

/*
 * Builds the picture grid for one level. It reads that level's problems from the database and
 * turns each into a LevelItem with its place, image path, answered flag and background. The list
 * and the level name then go to the grid's adapter.
 */
package com.zenvavio.sikribo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvavio.sikribo.adapter.LevelItemAdapter;
import com.zenvavio.sikribo.dao.ProblemDao;
import com.zenvavio.sikribo.model.LevelItem;
import com.zenvavio.sikribo.model.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one level (arguments "id", "name" and "description"), numbered from 1 in the
 * order of the level's problems.
 */
public class LevelItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_level_item, container, false);
        // Falls back to level 1 when no id argument is given.
        int level = getArguments().getInt("id", 1);
        ((TextView) rootView.findViewById(R.id.tv_level_description))
                .setText(getArguments().getString("description"));

        ProblemDao problemDao = new ProblemDao(getActivity());
        problemDao.open();
        List<Problem> problems = problemDao.getProblemByLevel(level);
        List<LevelItem> levelItems = new ArrayList<LevelItem>();
        for (int i = 0; i < problems.size(); i++) {
            LevelItem item = new LevelItem();
            item.id = problems.get(i).getId();
            item.level = level;
            item.numbering = i + 1;
            // For level 2 the third problem (i = 2) gets numbering 3 and the path
            // images/lv2/3.png, so the asset folders must follow that naming.
            item.assetPath = "images/lv" + level + "/" + item.numbering + ".png";
            // The answered flag is stored as an int, so only 1 counts as answered.
            item.isAnswered = problems.get(i).isAnswered() == 1;
            // Indexed by position, so a level can list no more problems than backgrounds holds;
            // level 1 has exactly as many (18) as the array.
            item.smallBackgroundResource = LevelItem.backgrounds[i];
            levelItems.add(item);
        }

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_level_item);
        gridView.setAdapter(new LevelItemAdapter(getActivity(), levelItems,
                getArguments().getString("name")));
        return rootView;
    }
}

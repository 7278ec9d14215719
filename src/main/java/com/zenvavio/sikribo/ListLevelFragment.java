package com.zenvavio.sikribo;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.zenvavio.sikribo.adapter.ListLevelAdapter;
import com.zenvavio.sikribo.dao.LevelDao;

/**
 * The list of levels. The adapter is made anew with each view, so coming back shows the levels
 * that answers have opened since.
 */
public class ListLevelFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ListLevelAdapter(getActivity(), LevelDao.getAll(getActivity())));
    }
}

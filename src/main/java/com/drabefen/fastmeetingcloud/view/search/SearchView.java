package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

/**
 * A search field with a clear icon. Each change of the text is a search; the icon empties the
 * field and clears.
 */
public class SearchView extends LinearLayout {
    private final EditText etSearch;
    private final ImageView ivClear;
    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;
    private List<OnlineUserInfo> roomUserInfoList;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (searchCallBack != null) {
                searchCallBack.searchAciton(s.toString());
            }
        }
    };

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        etSearch.addTextChangedListener(watcher);
        ivClear.setOnClickListener(v -> {
            clearInput();
            setIvClearVisiable(INVISIBLE);
            if (clearCallBack != null) {
                clearCallBack.clearAciton();
            }
        });
    }

    public void setOnClickSearch(SearchCallBack callBack) {
        this.searchCallBack = callBack;
    }

    public void setOnClearSearch(ClearCallBack callBack) {
        this.clearCallBack = callBack;
    }

    public void setIvClearVisiable(int visibility) {
        ivClear.setVisibility(visibility);
    }

    /**
     * Empties the field without a search.
     */
    public void clearInput() {
        etSearch.removeTextChangedListener(watcher);
        etSearch.setText("");
        etSearch.addTextChangedListener(watcher);
    }

    public void setRoomUserInfoList(List<OnlineUserInfo> roomUserInfoList) {
        this.roomUserInfoList = roomUserInfoList;
    }
}

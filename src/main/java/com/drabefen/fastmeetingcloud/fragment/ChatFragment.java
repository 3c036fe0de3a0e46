/*
 * Shows the meeting chat as a list of strings and hands every user action to a presenter, which
 * drives the view back through the contract methods. The fragment builds its views and lets the
 * presenter attach itself. It then wires typing, send, back and list scrolling to the presenter,
 * starts it, and fills the list with the messages it already holds. Lifecycle calls are forwarded
 * as well: onResume, being shown again after hiding, and onStop when the view is destroyed.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.presenter.ChatPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The meeting's chat panel: the messages, each under its title, and the input.
 */
public class ChatFragment extends Fragment implements IChatFragmentContract.IChatView {
    /**
     * Assigned only through setPresenter, and every listener below reads it, so it must be set
     * before any of them fire.
     */
    private IChatFragmentContract.IChatPresenter presenter;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText input;
    private Button send;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        listView = view.findViewById(R.id.lv_chat);
        input = view.findViewById(R.id.et_chat_input);
        send = view.findViewById(R.id.btn_send);
        // Each row is one plain string built in showMsgToList, and the adapter starts empty.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The instance is not kept here; the field is filled only if this construction hands
        // itself back through setPresenter, and the calls below rely on that.
        new ChatPresenterImpl(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the one setInputText makes, so the presenter
                // sees every change to the field.
                presenter.onInputMsg(s);
            }
        });
        send.setOnClickListener(v -> presenter.onSendMsg(0, input.getText().toString()));
        view.findViewById(R.id.btn_chat_back).setOnClickListener(v -> presenter.onBack());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // True while the list is being dragged or flung, false once it comes to rest.
                presenter.onMsgListScroll(scrollState != SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
            }
        });
        // start comes before getChatMsgs so the list is filled with whatever the started presenter
        // already holds.
        presenter.start();
        showMsgToList(false, null, presenter.getChatMsgs());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires only when the fragment is shown or hidden through a transaction, not on first
        // creation.
        if (!hidden) {
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped while the views still exist, before super tears them down.
        presenter.onStop();
        super.onDestroyView();
    }

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made on each call, and after the fragment is detached it holds null.
        return new WeakReference<>(getActivity());
    }

    @Override
    public boolean isActive() {
        // Fragment.isVisible is true only when the fragment is added, attached to the window and
        // not hidden.
        return isVisible();
    }

    @Override
    public void showMsgToList(boolean isLocalMsg, DetailMsg msg, List<DetailMsg> msgs) {
        // The single message goes in before the batch; each entry is its title, a line break, then
        // its text, e.g. "Title\nhello".
        if (msg != null) {
            adapter.add(msg.getMsgTitle() + "\n" + msg.getMsg());
        }
        if (msgs != null) {
            for (DetailMsg m : msgs) {
                adapter.add(m.getMsgTitle() + "\n" + m.getMsg());
            }
        }
        setMsgListToBottom();
    }

    @Override
    public void setMsgListToBottom() {
        // Selects the last row, e.g. index 4 of 5 rows; an empty list passes -1.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void setInputText(String text) {
        input.setText(text);
    }

    @Override
    public String getInputText() {
        return input.getText().toString();
    }

    @Override
    public void setInputTextViewState(boolean enable) {
        input.setEnabled(enable);
    }

    @Override
    public void setSendMsgButtonState(boolean enable) {
        send.setEnabled(enable);
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtils.shortToast(R.string.netError);
    }

    @Override
    public void hideSoftInput() {
        // Needs the fragment attached, since getActivity must not be null here.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}

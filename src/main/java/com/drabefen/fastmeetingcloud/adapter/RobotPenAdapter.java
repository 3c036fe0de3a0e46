/*
 * Lists robot pen devices with name, address and connection state, passing itself to CustomAdapter
 * as its LayoutView so that rows are built in setView. A connecting device shows a spinning
 * indicator, a connected one shows a connected label, and a disconnected one shows neither.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.RobotPenClient;
import cn.robotpen.pen.utils.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.robotPen.RobotPenDevice;

import java.util.List;

public class RobotPenAdapter extends CustomAdapter<RobotPenDevice> implements CustomAdapter.LayoutView{
    private LayoutInflater inflater;
    public RobotPenAdapter(Context context,List<RobotPenDevice> list) {
        super(list);
        this.setLayoutView(this);
        inflater= LayoutInflater.from(context);
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        PageItem pageItem;
        if (convertView != null) {
            pageItem = (PageItem) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_robot_pen,null);
            pageItem = new PageItem(convertView);
            convertView.setTag(pageItem);
        }
        RobotPenDevice device = getItem(position);
        pageItem.deviceName.setText(device.getName());
        // The address is shown after passing through Utils.reverseMac, not as the device stores
        // it.
        pageItem.deviceAddress.setText(Utils.reverseMac(device.getAddress()));
        // 连接状态：6 已连接，1 连接中，0 未连接
        if (device.getConnectState() == RobotPenClient.STATE_CONNECTED){
            setConnectingViewGone(pageItem);
            pageItem.connectedTextView.setVisibility(View.VISIBLE);
        }else if (device.getConnectState() == RobotPenClient.STATE_CONNECTING){
            pageItem.connectedTextView.setVisibility(View.GONE);
            pageItem.connectingView.setVisibility(View.VISIBLE);
            pageItem.connectingView.startAnimation(pageItem.rotateAnimation);
        }else if (device.getConnectState() == RobotPenClient.STATE_DISCONNECTED){
            setConnectingViewGone(pageItem);
            pageItem.connectedTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class PageItem {
        @BindView(R.id.tv_device_name)
        TextView deviceName;

        @BindView(R.id.tv_device_address)
        TextView deviceAddress;

        @BindView(R.id.iv_robot_connecting)
        ImageView connectingView;

        @BindView(R.id.tv_robot_connected)
        TextView connectedTextView;

        /**
         * Each row holder owns one animation: a full turn around the view's center every 500 ms,
         * repeating until cancelled.
         */
        RotateAnimation rotateAnimation;

        PageItem(View view) {
            ButterKnife.bind(this, view);
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void setConnectingViewGone(PageItem pageItem){
        // Both calls are needed: cancel stops the animation object, and clearAnimation detaches it
        // from the view before the view is hidden.
        pageItem.rotateAnimation.cancel();
        pageItem.connectingView.clearAnimation();
        pageItem.connectingView.setVisibility(View.GONE);
    }
}

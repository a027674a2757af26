/*
 * Turns a list of ChatMsgEntity into chat rows of two kinds: getMsgType true picks the left
 * service layout, and false picks the right user layout. getItemViewType reports the same split,
 * so ListView only recycles a row into a message from the same side, and getView reads the side
 * again to choose the layout. Only user rows get the avatar loaded from head.
 */
package com.erp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.util.ImageLoader;
import com.erp.vo.ChatMsgEntity;
import com.rd.llbld.R;

import java.util.List;

/**
 * 意见反馈的聊天列表：客服的消息在左边，用户的在右边(带用户头像)
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * These two values must stay within 0 to getViewTypeCount() minus 1, as ListView requires.
	 */
	private static final int TYPE_SERVICE = 0;
	private static final int TYPE_USER = 1;

	private List<ChatMsgEntity> list;
	private LayoutInflater inflater;
	private String head;
	private ImageLoader imageLoader;

	/**
	 * @param head 用户头像地址，为空时用默认头像
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list, String head) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.head = head;
		imageLoader = new ImageLoader(context);
		imageLoader.setStub_id(R.drawable.head);
	}

	/**
	 * Swaps in the new list reference and redraws; the list must not be null, since getCount calls
	 * size on it.
	 */
	public void refresh(List<ChatMsgEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getMsgType() ? TYPE_SERVICE : TYPE_USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = list.get(position);
		boolean fromService = entity.getMsgType();
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only on first inflation; a recycled view already matches the
			// side because of getItemViewType.
			convertView = inflater.inflate(
					fromService ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right, null);
			holder = new ViewHolder();
			holder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_sendtime.setText(entity.getDate());
		// A row with an empty date hides the time line instead of leaving a blank gap.
		holder.tv_sendtime.setVisibility(TextUtils.isEmpty(entity.getDate()) ? View.GONE : View.VISIBLE);
		holder.tv_username.setText(entity.getName());
		holder.tv_chatcontent.setText(entity.getText());
		// Service rows, and user rows when head is empty, keep whatever image the row's ImageView
		// already has.
		if (!fromService && !TextUtils.isEmpty(head)) {
			imageLoader.displayImage(head, holder.iv_userhead);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_sendtime;
		TextView tv_username;
		TextView tv_chatcontent;
		ImageView iv_userhead;
	}
}

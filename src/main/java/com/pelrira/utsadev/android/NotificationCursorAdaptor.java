/*
 * Shows notification rows from a cursor as list items, reading the is_read, title, received and
 * body columns by name. newView inflates the item layout, caches its four text views in a
 * ViewHolder set as the view's tag, then fills the view through bindView; bindView fetches that
 * tag again, so the tag must be set first. Unread rows get a bold subject and a tinted background,
 * while read rows are reset to the defaults.
 */
package com.pelrira.utsadev.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelrira.utsadev.R;

import java.util.Date;

public class NotificationCursorAdaptor extends CursorAdapter {

	private LayoutInflater inflater;

	public NotificationCursorAdaptor(Context context, Cursor cursor) {
		super(context, cursor);

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

		View view = this.inflater.inflate(R.layout.notification_list_item,
				viewGroup, false);

		ViewHolder holder = new ViewHolder();
		holder.subjectView = (TextView) view.findViewById(R.id.subject);
		holder.dateView = (TextView) view.findViewById(R.id.received_date);
		holder.timeView = (TextView) view.findViewById(R.id.received_time);
		holder.summaryView = (TextView) view.findViewById(R.id.summary);
		// The tag has to be in place before bindView runs, because bindView casts getTag() to a
		// ViewHolder and would otherwise get null.
		view.setTag(holder);

		bindView(view, context, cursor);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder) view.getTag();

		// Only a stored value of exactly 1 counts as read; 0 or any other value styles the row as
		// unread.
		boolean isRead = cursor.getInt(cursor.getColumnIndex("is_read")) == 1;
		if (!isRead) {
			holder.subjectView.setTypeface(Typeface.DEFAULT_BOLD);
			view.setBackgroundColor(context.getResources().getColor(
					R.color.NotificationListBackplateUnreadColor));
		} else {
			// Both attributes are set explicitly because the adapter reuses item views, and a view
			// bound to an unread row before would otherwise keep its bold font and tint.
			holder.subjectView.setTypeface(Typeface.DEFAULT);
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		String subjectText = cursor.getString(cursor.getColumnIndex("title"));
		holder.subjectView.setText(subjectText);

		// The received column holds epoch milliseconds, which are formatted with the device's
		// locale date and time formats.
		Date receivedDate = new Date(cursor.getLong(cursor
				.getColumnIndex("received")));
		String dateString = DateFormat.getDateFormat(context).format(
				receivedDate);
		String timeString = DateFormat.getTimeFormat(context).format(
				receivedDate);
		holder.dateView.setText(dateString);
		holder.timeView.setText(timeString);

		holder.summaryView.setText(cursor.getString(cursor
				.getColumnIndex("body")));
	}

	/**
	 * Holds the looked-up text views so that binding a reused view does not repeat findViewById.
	 */
	private class ViewHolder {
		TextView subjectView;
		TextView dateView;
		TextView timeView;
		TextView summaryView;
	}

}

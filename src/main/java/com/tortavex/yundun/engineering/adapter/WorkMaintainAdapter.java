/*
 * Shows feedback messages as rows in a RecyclerView and keeps that list in step with the local
 * database and with receive and handle events. handleState filters the list: -1 accepts messages
 * in any state, and any other value keeps only messages whose state equals it. Rows come from
 * paged database loads or from pushed additions, and each bind sets button visibility from the
 * message state and the current user's mobile before wiring click callbacks to the listener.
 * Receive and handle results change the stored message in place, then either re-bind its row or
 * remove it when it no longer matches the filter.
 */
package com.tortavex.yundun.engineering.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.EngineeringDB;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.result.FeedbackHandleResult;
import com.tortavex.fxapi.result.FeedbackReceiveResult;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.interfaces.OnMaintainClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * 诊断维护数据记录适配器
 */

public class WorkMaintainAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

	/**
	 * Used to inflate row layouts and as the context for image loading.
	 */
	private Context context;

	/**
	 * Backing list shared by binding, loading, adding, updating and id lookup; row positions are
	 * indexes into it.
	 */
	private List<FeedbackMessage> maintainMassage = new ArrayList<>();

	private OnMaintainClickListener onMaintainClickListener;

	/**
	 * Also passed to the database query, so loaded pages are filtered the same way as pushed
	 * messages.
	 */
	private int handleState;

	/**
	 * 创建适配器
	 *
	 * @param ctx
	 * @param onMaintainClickListener
	 */

	public WorkMaintainAdapter(Context ctx, int handleState, OnMaintainClickListener onMaintainClickListener) {
		super();
		context = ctx;
		this.onMaintainClickListener = onMaintainClickListener;
		this.handleState = handleState;
	}

	class MaintainMessageViewHolder extends RecyclerView.ViewHolder {
		//头像
		private ImageView monitorPic;
		//监控员姓名
		private TextView tvMonitorname;
		//联系电话
		private TextView tvPhonenumber;
		//反馈内容
		private TextView tvContent;
		//反馈时间
		private TextView tvFeedbackTime;
		//监控员联系地址
		private TextView tvAddress;
		//接单人和接单时间
		private TextView tvReceivePhone;

		//接单按钮
		private Button btnReceive;

		//处理按钮
		private Button btnHandle;

		//导航按钮
		private Button btnNav;

		//电话按钮
		private Button btnPhone;

		//按钮容器
		private LinearLayout lineButtonContainer;

		/**
		 * Looks up every child view once so that binding does not repeat findViewById for each
		 * row.
		 */
		public MaintainMessageViewHolder(View view, boolean isItem) {
			super(view);

			monitorPic = view.findViewById(R.id.igv_monitor_pic);
			tvMonitorname = view.findViewById(R.id.txv_maintain_monitorname);
			tvContent = view.findViewById(R.id.txv_maintain_content);
			tvPhonenumber = view.findViewById(R.id.txv_maintain_phonenumber);
			tvAddress = view.findViewById(R.id.txv_maintain_address);
			tvFeedbackTime = view.findViewById(R.id.txv_maintain_feedbacktime);
			tvReceivePhone = view.findViewById(R.id.txv_maintaind_receivephone);
			btnReceive = view.findViewById(R.id.btn_maintain_receive);
			btnHandle = view.findViewById(R.id.btn_maintain_handle);
			btnNav = view.findViewById(R.id.btn_maintain_nav);
			btnPhone = view.findViewById(R.id.btn_maintain_phone);
			lineButtonContainer = view.findViewById(R.id.ll_button_container);
		}
	}

	@Override
	public MaintainMessageViewHolder getViewHolder(View view) {
		return new MaintainMessageViewHolder(view, false);
	}

	@Override
	public MaintainMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View holderView = inflater.inflate(R.layout.engineering_item_maintain, parent, false);
		return new MaintainMessageViewHolder(holderView, true);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		if (holder instanceof MaintainMessageViewHolder) {
			MaintainMessageViewHolder viewHolder = (MaintainMessageViewHolder) holder;
			if (viewHolder == null || maintainMassage == null)
				return;
			// The position indexes straight into the list, whose size is reported by
			// getAdapterItemCount.
			FeedbackMessage feedbackMessage = maintainMassage.get(position);
			BindingMessageToControl(viewHolder, feedbackMessage, position);
		}
	}

	@Override
	public int getAdapterItemCount() {
		return maintainMassage == null ? 0 : maintainMassage.size();
	}

	private void BindingMessageToControl(MaintainMessageViewHolder holder, FeedbackMessage feedbackMessage, final int position) {
		// Name, photo, address and coordinates all come from monitorInfo, so nothing is bound
		// without it.
		if (feedbackMessage == null || feedbackMessage.monitorInfo == null)
			return;

		//绑定头像
		ImageUtil.load(context, feedbackMessage.monitorInfo.shopPhoto, holder.monitorPic, R.drawable.base_ic_monitor_default);
		holder.tvMonitorname.setText(feedbackMessage.monitorInfo.monitorName);

		//绑定反馈内容、联系电话和处理时间
		holder.tvContent.setText(feedbackMessage.getContent());
		String receiveStr = feedbackMessage.getPhonenumber();
		holder.tvPhonenumber.setText(receiveStr);
		// An empty or null phone number hides the call button.
		if (TextUtils.isEmpty(receiveStr)) {
			holder.btnPhone.setVisibility(View.GONE);
		} else {
			holder.btnPhone.setVisibility(View.VISIBLE);
		}
		// Parses the report time in the full "yyyy-MM-dd HH:mm:ss" form and displays it as "MM-dd
		// HH:mm", dropping the year and seconds.
		long repertDate = DateUtil.toUnix(feedbackMessage.getReporttime(), "yyyy-MM-dd HH:mm:ss");

		String feedbackTime = DateUtil.toString(repertDate, "MM-dd HH:mm");
		holder.tvFeedbackTime.setText(feedbackTime);

		//绑定地址，如果没有经纬度，则隐藏导航按钮
		holder.tvAddress.setText(feedbackMessage.monitorInfo.address);
		// A coordinate of exactly 0.0 on either axis is treated as having no location.
		if (feedbackMessage.monitorInfo.latitude == 0.0 || feedbackMessage.monitorInfo.longitude == 0.0)
			holder.btnNav.setVisibility(View.GONE);
		else
			holder.btnNav.setVisibility(View.VISIBLE);

		//刷新
		reflushBinding(holder, feedbackMessage, position);
	}


	/**
	 * Sets buttons and the receiver label from the state: 0 is unclaimed, 1 is received, and any
	 * other value is treated as processed. For state 1, the handle button appears only when the
	 * receiver's mobile equals Global.userInfo's mobile. Other users, or no receiver mobile, hide
	 * the whole button row.
	 */
	private void reflushBinding(MaintainMessageViewHolder holder, FeedbackMessage feedbackMessage, final int position) {
		//根据状态确定是否显示接单和处理按钮
		if (feedbackMessage.getState() == 0) {
			holder.btnHandle.setVisibility(View.GONE);
			holder.btnReceive.setVisibility(View.VISIBLE);
			holder.tvReceivePhone.setText("当前无人接单");
			holder.lineButtonContainer.setVisibility(View.VISIBLE);
		} else if (feedbackMessage.getState() == 1) {
			if (feedbackMessage.getRecivemobile() == null)
				holder.lineButtonContainer.setVisibility(View.GONE);
			else if (feedbackMessage.getRecivemobile().equals(Global.userInfo.getMobile())) {
				holder.btnReceive.setVisibility(View.GONE);
				holder.btnHandle.setVisibility(View.VISIBLE);
				holder.lineButtonContainer.setVisibility(View.VISIBLE);
			} else {
				holder.lineButtonContainer.setVisibility(View.GONE);
			}

			// The label prefers the receiver's name, then the mobile, then plain text with no
			// person.
			String reciveName = feedbackMessage.getReceiveuser();
			String reciveMobile = feedbackMessage.getRecivemobile();
			if (!TextUtils.isEmpty(reciveName)) {
				holder.tvReceivePhone.setText(reciveName + "已接单");
			} else if (!TextUtils.isEmpty(reciveMobile)) {
				holder.tvReceivePhone.setText(reciveMobile + "已接单");
			} else {
				holder.tvReceivePhone.setText("已接单");
			}
		} else {
			holder.lineButtonContainer.setVisibility(View.GONE);

			String reciveName = feedbackMessage.getReceiveuser();
			String reciveMobile = feedbackMessage.getRecivemobile();
			if (!TextUtils.isEmpty(reciveName)) {
				holder.tvReceivePhone.setText(reciveName + "已处理");
			} else if (!TextUtils.isEmpty(reciveMobile)) {
				holder.tvReceivePhone.setText(reciveMobile + "已处理");
			} else {
				holder.tvReceivePhone.setText("已处理");
			}
		}

		// Button listeners are attached only while the button row is visible. The click lambdas
		// capture the position and message current at bind time.
		if (holder.lineButtonContainer.getVisibility() == View.VISIBLE) {

			//接单按钮添加点击事件
			if (holder.btnReceive.getVisibility() == View.VISIBLE)
				holder.btnReceive.setOnClickListener(v -> {
					if (onMaintainClickListener != null)
						onMaintainClickListener.onReceiveClick(v, position, feedbackMessage);
				});

			//处理按钮添加点击事件
			if (holder.btnHandle.getVisibility() == View.VISIBLE)
				holder.btnHandle.setOnClickListener(v -> {
					if (onMaintainClickListener != null)
						onMaintainClickListener.onHandleClick(v, feedbackMessage);
				});

			//导航按钮添加点击事件
			if (holder.btnNav.getVisibility() == View.VISIBLE)
				holder.btnNav.setOnClickListener(v -> {
					if (onMaintainClickListener != null)
						onMaintainClickListener.onNavClick(v, feedbackMessage.monitorInfo.latitude, feedbackMessage.monitorInfo.longitude);
				});

			//电话按钮添加点击事件
			if (holder.btnPhone.getVisibility() == View.VISIBLE)
				holder.btnPhone.setOnClickListener(v -> {
					if (onMaintainClickListener != null)
						onMaintainClickListener.onPhoneClick(v, feedbackMessage.getPhonenumber());
				});
		}

		//绑定点击事件，查看详细信息
		holder.itemView.setOnClickListener(v -> {
			if (onMaintainClickListener != null)
				onMaintainClickListener.onDetailClick(v, feedbackMessage);
		});
	}

	/**
	 * 从本地获取数据库
	 */
	public void loadDateFromLocalDB(boolean refresh) {

		// Without refresh, the current row count is passed as the offset, so each call fetches the
		// page after the rows already shown; a refresh reloads from offset 0. A null result leaves
		// the list unchanged.
		List<FeedbackMessage> messageList = EngineeringDB.getMaintainMessages(this.handleState, refresh ? 0 : maintainMassage.size());

		// After a refresh the clear is announced first, so the insertion range starts at 0. When
		// paging, the range starts after the old rows: with 5 rows shown and 10 fetched, items 5
		// to 14 are announced as inserted.
		if (messageList != null) {
			if (refresh) {
				maintainMassage.clear();
				notifyDataSetChanged();
			}
			maintainMassage.addAll(messageList);
			notifyItemRangeInserted(maintainMassage.size() - messageList.size(), messageList.size());
		}
	}

	/**
	 * 刷新
	 */

	public void loadDateFromLocalDB() {

		// Replaces the whole list with the first page and announces it with a single full change.
		List<FeedbackMessage> messageList = EngineeringDB.getMaintainMessages(this.handleState, 0);

		if (messageList != null) {
			maintainMassage.clear();
			maintainMassage.addAll(messageList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Drops the message if it is null, has an empty id, lacks monitorInfo, is already listed under
	 * the same id, or does not match handleState.
	 */
	public void addMaintainMassage(FeedbackMessage message, boolean handleTitle) {
		try {
			Logger.d("handlestate:" + handleState);
			if (message == null || TextUtils.isEmpty(message.getId()) || message.monitorInfo == null)
				return;

			if (getMaintainMassage(message.getId()) != null)
				return;

			if (handleState != -1) {
				if (handleState != message.getState())
					return;
			}

			// handleTitle puts the message at the top with a single-item insert. Otherwise the
			// message is appended and the whole list is redrawn.
			if (handleTitle) {
				Log.d("addMaintainMassage", "顶部插入");
				maintainMassage.add(0, message);
				notifyItemInserted(0);
			} else {
				Log.d("addMaintainMassage", "低部插入");
				maintainMassage.add(message);
				notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Batch form of the add: it filters out duplicates and state mismatches, prepends the rest,
	 * then re-sorts the whole list.
	 */
	public void addMaintainMassage(ArrayList<FeedbackMessage> list) {
		try {
			ArrayList<FeedbackMessage> filterList = new ArrayList<>();
			if (list != null && list.size() > 0) {
				for (FeedbackMessage message : list) {
					if (getMaintainMassage(message.getId()) == null) {
						if (handleState == -1 || handleState == message.getState()) {
							filterList.add(message);
						}
					}
				}
			}

			maintainMassage.addAll(0, filterList);

			//重新排序
			sort((s1, s2) -> s2.getReporttime().compareTo(s1.getReporttime()));
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 排序
	 *
	 * @param comparator
	 */
	void sort(Comparator<FeedbackMessage> comparator) {
		//记录原来的对象顺序
		FeedbackMessage[] objects = maintainMassage.toArray(new FeedbackMessage[0]);
		//对数组副本排序
		Arrays.sort(objects, comparator);

		//生成Iterator,为订正List索引位置做准备（即迭代器遍历顺序改为原list）
		ListIterator<FeedbackMessage> iterator = maintainMassage.listIterator();

		//订正List索引位置
		for (Object object : objects) {
			// Writes the sorted copy back through the iterator, so the same list object is
			// reordered in place.
			iterator.next();
			iterator.set((FeedbackMessage) object);
		}
	}

	/**
	 * A receive result sets the message to state 1 and stores the receive time and the receiver's
	 * mobile and name.
	 */
	public void updateMaintainMassage(FeedbackReceiveResult receiveResult) {
		try {
			String msgId = receiveResult.getMessageId();
			Logger.d("handlestate:" + handleState);
			if (receiveResult == null || TextUtils.isEmpty(msgId))
				return;
			FeedbackMessage maintainMassage = getMaintainMassage(msgId);
			if (maintainMassage != null) {
				// The index is read before any removal, so the removal notice names the row's old
				// position.
				int listIndex = this.maintainMassage.indexOf(maintainMassage);
				//更新model
				maintainMassage.setState(1);
				maintainMassage.setRecivetime(receiveResult.getReceiveTime());
				maintainMassage.setRecivemobile(receiveResult.getUserMobile());
				maintainMassage.setReceiveuser(receiveResult.getUserName());

				// In the all-states list the row is re-bound. In a filtered list the message no
				// longer matches its state, so the row is removed.
				if (handleState == -1) {
					notifyItemChanged(listIndex);
				} else {
					this.maintainMassage.remove(maintainMassage);
					notifyItemRemoved(listIndex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A handle result sets the message to state 2 and stores the handle time and the handler's
	 * mobile and name.
	 */
	public void updateMaintainMassage(FeedbackHandleResult feedbackHandleResult) {
		try {
			FeedbackMessage maintainMassage = getMaintainMassage(feedbackHandleResult.getMessageId());
			if (maintainMassage != null) {
				int listIndex = this.maintainMassage.indexOf(maintainMassage);
				//更新model
				maintainMassage.setState(2);
				maintainMassage.setHandletime(feedbackHandleResult.getHandleTime());
				maintainMassage.setRecivemobile(feedbackHandleResult.getUserMobile());
				maintainMassage.setReceiveuser(feedbackHandleResult.getUserName());

				if (handleState == -1) {
					// In the all-states list the row is re-bound in place, with a payload passed
					// to the change notice.
					notifyItemChanged(listIndex, "123");
				}
				//已处理列表重新加载，其他列表直接删除此条
				else if (handleState == 2) {
					// The handled list reloads its first page from the database, so the message
					// appears where the query places it instead of being inserted here.
					loadDateFromLocalDB(true);
				} else {
					this.maintainMassage.remove(maintainMassage);
					notifyItemRemoved(listIndex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first message found scanning from the end whose id equals msgId. It returns null
	 * for an empty id or when there is no match.
	 */
	public FeedbackMessage getMaintainMassage(String msgId) {
		try {
			if (TextUtils.isEmpty(msgId) || maintainMassage == null)
				return null;
			for (int idx = maintainMassage.size() - 1; idx >= 0; idx--) {
				FeedbackMessage safetyMessage = maintainMassage.get(idx);
				if (safetyMessage.getId().equals(msgId)) {
					return safetyMessage;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

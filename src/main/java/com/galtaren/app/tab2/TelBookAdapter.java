/*
 * Draws the address book groups for an ExpandableListView by reading positions directly from the
 * list it was given, so changes the owner makes show up after notifyDataSetChanged. Each group row
 * shows the group name with its user count, an arrow that follows the expanded state and, when a
 * listener was given, a select icon that reports its group position. Each child row shows a user's
 * name, a short badge taken from the end of the name, and a select icon shown or hidden by flag.
 * getGroup and getChild return null and every id is 0, so callers index the list themselves.
 */
package com.galtaren.app.tab2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.ViewHolder;

import java.util.List;

/**
 * Description:通讯录的adapter
 */
public class TelBookAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<TelBookBean> list;
    /**
     * Read only in getChildView: 0 makes child select icons invisible, any other value shows them.
     */
    private int flag;
    /**
     * May be null; null hides the group select icon, and the click then does nothing.
     */
    private OnClickListener listener;
    public TelBookAdapter(Context mContext, List<TelBookBean> list,int flag,OnClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.flag = flag;
        this.listener = listener;
    }
    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's users list.
        return list.get(groupPosition).users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every group, so code that needs a group must read it from the list.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so ids cannot be stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated views are reused for other rows, so every widget below is set again on each
            // call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_telbook_group, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        ImageView iv_arrow = ViewHolder.get(convertView, R.id.iv_arrow);
        ImageView iv_select = ViewHolder.get(convertView, R.id.iv_select);
        iv_select.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        TelBookBean data = list.get(groupPosition);
        // A group named "Sales" with 3 users shows "Sales(3)".
        tv_name.setText(data.name + "(" + data.users.size() + ")");
        iv_arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_xpand_yes : R.drawable.ic_arrow_xpand_no);
        iv_select.setImageResource(data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);
        // The click handler reads the position from the tag instead of a captured variable.
        iv_select.setTag(groupPosition);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (int) v.getTag();
                if (listener!=null){
                    listener.click(v,groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_telbook_child, null);
        }
        ImageView iv_select= ViewHolder.get(convertView,R.id.iv_select);
        TextView tv_name_left= ViewHolder.get(convertView,R.id.tv_name_left);
        TextView tv_name= ViewHolder.get(convertView,R.id.tv_name);
        // INVISIBLE keeps the icon's space, so names line up whether or not icons show.
        iv_select.setVisibility(flag==0? View.INVISIBLE :View.VISIBLE);

        UserBean data=list.get(groupPosition).users.get(childPosition);
        iv_select.setImageResource(data.isSelect? R.drawable.rank_select_yes: R.drawable.rank_select_no);
        String name=data.name;
        tv_name.setText(name);
        // Names longer than two characters keep their last two for the badge, so "ABCD" shows
        // "CD"; shorter or empty names are used as they are.
        if (!TextUtils.isEmpty(name)&&name.length()>2){
            name=name.substring(name.length()-2);
        }
        tv_name_left.setText(name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Shows a list of contacts as rows with name, mobile number and a checkbox, and keeps each row's
 * checked state in mChecked by position so it survives view recycling. The constructor seeds one
 * false entry per contact. onBindViewHolder restores the stored state, records each change, then
 * reports it to the listener given through setItemClickListener. mChecked must stay the same
 * length as mDatas, since both are read with the same position.
 */
package com.veldavan.ruyin.commons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.weex.appframework.R;
import com.veldavan.ruyin.commons.util.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    public List<ContactModel> mDatas;
    public Context mContext;
    public ContactAdapter(Context context, List<ContactModel> d){
        mContext = context;
        mDatas = d;

        // Field initializers run before this body, so mChecked already exists here; only the count
        // matters, e.g. three contacts give [false, false, false].
        for(ContactModel c:mDatas){
            mChecked.add(false);
        }
    }

    List<Boolean> mChecked = new ArrayList<Boolean>();



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.name =view.findViewById(R.id.name);
        holder.number = view.findViewById(R.id.number);
        holder.checkBox = view.findViewById(R.id.checkbox);


        return holder;
    }

    private OnItemCheckedChangeListener onItemCheckedChangeListener;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mDatas.get(position).contactName);
        holder.number.setText(mDatas.get(position).contactMobile);
        // Dropping the old listener first keeps setChecked on a recycled row from firing the
        // previous position's listener and writing its state into the wrong slot.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mChecked.get(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the one captured at bind time; the state is stored before the
                // listener is told, and that listener must have been set through
                // setItemClickListener.
                mChecked.set(position,isChecked);
                onItemCheckedChangeListener.onItemCheckedChanged(buttonView,isChecked,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setItemClickListener(OnItemCheckedChangeListener itemClickListener) {
        this.onItemCheckedChangeListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView number;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);


        }
    }

    public interface OnItemCheckedChangeListener{
        void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }


}

/*
 * Feeds an animated expandable list in which each group header is a title and each child shows a
 * bulleted question, an optional answer and an optional image. Groups come from setData, which
 * must run before the list asks for counts, because every lookup reads mGroupItems. Group and
 * child views are recycled through holder objects stored as view tags. Tapping a child's image
 * opens a zoom screen showing only that image.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.synera.android.models.productDetail.Sizes;
import com.synera.android.ui.activities.ZoomInAndZoomOutActivity;
import com.synera.android.ui.fragments.StitchingWorksDialogFragment;
import com.synera.android.ui.widgets.AnimatedExpandableListView;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the {@link ExpandableListView}.
 */
public class StitchingWorksAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Prefix of one character and a space that is prepended to every question text.
     */
    private String  bullets   = "\u25CF ";

    private LayoutInflater mLayoutInflater;
    /**
     * Each GroupItem carries a title and an items list of ChildItem; group and child positions
     * index these two lists directly.
     */
    private List<StitchingWorksDialogFragment.GroupItem> mGroupItems;

    public StitchingWorksAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference. Later edits to it show up on the next redraw, and the
     * adapter is not notified of them.
     */
    public void setData(List<StitchingWorksDialogFragment.GroupItem> groups) {
        mGroupItems = groups;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child's data is captured as final so the image click listener made below reads this
        // child's own URL.
        final StitchingWorksDialogFragment.ChildItem childItem = (StitchingWorksDialogFragment.ChildItem) getChild(groupPosition, childPosition);

        final ChildHolder holder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_stitching, parent, false);

            holder.mQuestionTextView =(TextView) convertView.findViewById(R.id.questionTextView);
            holder.mAnswerTextView =(TextView) convertView.findViewById(R.id.answerTextView);
            holder.mAnswerImageView =(WrapContentDraweeView) convertView.findViewById(R.id.answerImageView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        Uri uri;
        holder.mQuestionTextView.setText(bullets+childItem.question);

        // A null or empty answer hides the answer view with GONE. It is shown again otherwise,
        // because a recycled row may have hidden it for an earlier child.
        if(childItem.answer!=null && !childItem.answer.equalsIgnoreCase("")){
            holder.mAnswerTextView.setVisibility(View.VISIBLE);
            holder.mAnswerTextView.setText(childItem.answer);
        }else{
            holder.mAnswerTextView.setVisibility(View.GONE);
        }

        // The image follows the same rule as the answer. A missing scheme is added before parsing,
        // so a URL given without one still loads.
        if(childItem.imageUrl!=null && !childItem.imageUrl.equalsIgnoreCase("")){
            holder.mAnswerImageView.setVisibility(View.VISIBLE);
            uri = Uri.parse(Utils.addHttpSchemeIfMissing(childItem.imageUrl));
            holder.mAnswerImageView.setImageURI(uri);
        }else{
            holder.mAnswerImageView.setVisibility(View.GONE);
        }


        // A fresh listener is set on every bind, replacing the one left by an earlier child on a
        // recycled row.
        holder.mAnswerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(childItem.imageUrl == null || childItem.imageUrl.equalsIgnoreCase(""))) {
                    Context context = holder.mAnswerImageView.getContext();
                    // Wraps the single URL as the original size of one Image, so the zoom activity
                    // receives a one-item list under "getimg" and opens it at "position" 0.
                    ArrayList<Image> mImages = new ArrayList<>();
                    Image image = new Image();
                    Sizes sizes = new Sizes();
                    sizes.setOriginal(childItem.imageUrl);
                    image.setSizes(sizes);
                    mImages.add(image);
                    Intent zoomInActivityIntent = new Intent(context, ZoomInAndZoomOutActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putSerializable("getimg", mImages);
                    zoomInActivityIntent.putExtras(bundle);
                    context.startActivity(zoomInActivityIntent);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The child count is the size of the group's items list, so an empty list makes a group
        // that expands to nothing.
        return mGroupItems.get(groupPosition).items.size();
    }

    @Override
    public int getGroupCount() {
        return mGroupItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupItems.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupItems.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are all 0, which is consistent only because hasStableIds returns
        // false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final StitchingWorksDialogFragment.GroupItem item = (StitchingWorksDialogFragment.GroupItem) getGroup(groupPosition);
        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = mLayoutInflater.inflate(R.layout.group_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.textTitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Upper-cases only the first character, for example "sleeve style" becomes "Sleeve style".
        // The result is written back into the item, and an empty title is skipped because
        // charAt(0) would throw.
        if (item.title.length()>0){
            item.title=String.valueOf(item.title.charAt(0)).toUpperCase()+item.title.subSequence(1,item.title.length());
        }
        holder.title.setText(item.title);

        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the image listener is the only tap a child handles.
        return false;
    }

    private static class GroupHolder {
        TextView title;
    }

    private static class ChildHolder {

        TextView mQuestionTextView;
        TextView mAnswerTextView;
        WrapContentDraweeView mAnswerImageView;
    }


}

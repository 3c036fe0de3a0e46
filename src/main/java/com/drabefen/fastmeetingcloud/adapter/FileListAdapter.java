/*
 * Builds list rows for a file browser, where each FileListItem shows its display name and an icon
 * chosen from its type and extension. Folders, marked by fileType 0, get the folder icon and a
 * visible arrow. Other items map their extension first to a numeric code and then to an icon
 * group, with the unknown-file icon as the fallback. Row views are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.ArrayList;

public class FileListAdapter extends CustomAdapter<FileListItem> {

    private Context context;

    public FileListAdapter(Context context,ArrayList<FileListItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its ViewHolder attached as the tag only when there is no view
        // to reuse; a reused view already carries its holder, so view lookups happen once per row
        // view.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileListItem fileListItem = getAdapterData().get(position);
        viewHolder.tvName.setText(fileListItem.fileDisplayName);
        // The unknown-file icon is the starting value, kept when neither the folder branch nor any
        // extension case below sets another.
        int iconResId = R.drawable.file_list_unknown;
        if(fileListItem.fileType == 0){
            iconResId = R.drawable.file_list_folder;
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        }else if(fileListItem.fileExName != null){
            viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            String ext = fileListItem.fileExName;
            int type = 0;
            // Matching is exact and case-sensitive, so "PDF" falls to the default case while "pdf"
            // gets code 6.
            switch (ext){
                case "doc":
                    type = 0;
                    break;

                case "docx":
                    type = 1;
                    break;

                case "xlsx":
                    type = 2;
                    break;

                case "xls":
                    type = 3;
                    break;

                case "ppt":
                    type = 4;
                    break;

                case "pptx":
                    type = 5;
                    break;

                case "pdf":
                    type = 6;
                    break;

                case "txt":
                    type = 7;
                    break;

                case "jpg":
                    type = 8;
                    break;

                case "jpeg":
                    type = 9;
                    break;

                case "bmp":
                    type = 10;
                    break;
                case "emf":
                    type = 11;
                    break;
                case "png":
                    type = 12;
                    break;
                case "ico":
                    type = 13;
                    break;
                case "gif":
                    type = 14;
                    break;
                default:
                    // -1 matches no case below, so iconResId keeps the unknown-file icon.
                    type = -1;
                    break;
            }
            // Several codes share one icon each: for example "docx" gives 1 and the document icon,
            // while "gif" gives 14 and the picture icon.
            switch (type){
                case 0:
                case 1:
                    iconResId = R.drawable.file_list_doc;
                    break;

                case 2:
                case 3:
                    iconResId = R.drawable.file_list_xls;
                    break;


                case 4:
                case 5:
                    iconResId = R.drawable.file_list_ppt;
                    break;

                case 6:
                    iconResId = R.drawable.file_list_pdf;
                    break;

                case 7:
                    iconResId = R.drawable.file_list_txt;
                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    iconResId = R.drawable.file_list_picture;
                    break;
            }
        }

        // Set on every call so a reused row never keeps the icon of the item it showed before.
        viewHolder.ivIco.setImageResource(iconResId);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_ico) ImageView ivIco;
        @BindView(R.id.iv_arrow) ImageView ivArrow;
        @BindView(R.id.tv_name) TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

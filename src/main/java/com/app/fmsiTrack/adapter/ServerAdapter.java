/*
 * Shows the saved server endpoints, each a name and URL, and lets the user add, edit and delete
 * them through dialogs that change the list passed in directly. The constructor wires the add
 * button held statically by ActivityLogin, when present, to an empty dialog, allowing an add only
 * while fewer than five entries exist. Tapping a row opens the same dialog prefilled for editing.
 * The delete icon asks for confirmation first. Each change ends with notifyDataSetChanged so the
 * list redraws.
 */
package com.app.fmsiTrack.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmsiTrack.ActivityLogin;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.ServerBean;
import com.app.fmsiTrack.util.CustomToast;

import java.util.ArrayList;

public class ServerAdapter extends ArrayAdapter<ServerBean> {
    Activity activity;
    ArrayList<ServerBean> serverBeans;
    CustomToast customToast;

    /**
     * No items are handed to ArrayAdapter; getCount and getView read serverBeans, the caller's own
     * list, so additions and removals here are seen by the caller. The add hook is installed only
     * if ActivityLogin.ivAdd exists when the adapter is built.
     */
    public ServerAdapter(Activity context, ArrayList<ServerBean> list) {
        super(context, R.layout.lv_server_row);
        activity = context;
        serverBeans = list;
        customToast = new CustomToast(activity);

        if (ActivityLogin.ivAdd != null) {
            ActivityLogin.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With five or more entries the toast shows and no dialog opens. The list
                    // itself has no cap, so the limit holds only for adds made through this
                    // button.
                    if (serverBeans.size() >= 5) {
                        customToast.showToast("You can add up to 5 server endpoints", Toast.LENGTH_SHORT, 0);
                    } else {
                        // listPos is read only when isEdit is true, so the 0 passed here has no
                        // effect.
                        showAddApiEndpointDialog(0, false);
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return serverBeans.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lv_server_row, null);

            holder = new ViewHolder();
            holder.tvAPIEndpoitTittle = (TextView) view.findViewById(R.id.tvAPIEndpoitTittle);
            holder.tvAPIEndpoit = (TextView) view.findViewById(R.id.tvAPIEndpoit);
            holder.ivDeleteServer = (ImageView) view.findViewById(R.id.ivDeleteServer);

            view.setTag(holder);
            view.setTag(R.id.tvAPIEndpoitTittle, holder.tvAPIEndpoitTittle);
            view.setTag(R.id.tvAPIEndpoit, holder.tvAPIEndpoit);
            view.setTag(R.id.ivDeleteServer, holder.ivDeleteServer);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvAPIEndpoitTittle.setText(serverBeans.get(position).serverName);
        holder.tvAPIEndpoit.setText(serverBeans.get(position).serverURL);
        // Listeners are replaced on every bind, so a recycled row acts on its current position.
        holder.ivDeleteServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("Confirm")
                        .setMessage("Are you sure? Do you want to delete this server?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Continue with delete operation
                                serverBeans.remove(position);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                dialog.show();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddApiEndpointDialog(position, true);
            }
        });

        return view;
    }

    /**
     * One dialog serves both add and edit. isEdit decides whether the fields are prefilled from
     * the entry at listPos. It also decides whether Save overwrites that entry or appends a new
     * ServerBean.
     */
    public void showAddApiEndpointDialog(final int listPos, final boolean isEdit) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_api_endpoint_add);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvDialogTittle = (TextView) dialog.findViewById(R.id.tvDialogTittle);
        final EditText etAPIEndpoitTittle = (EditText) dialog.findViewById(R.id.etAPIEndpoitTittle);
        final EditText etAPIEndpoit = (EditText) dialog.findViewById(R.id.etAPIEndpoit);
        Button btnSaveAPIEndpoit = (Button) dialog.findViewById(R.id.btnSaveAPIEndpoit);

        if (isEdit) {
            etAPIEndpoitTittle.setText(serverBeans.get(listPos).serverName);
            etAPIEndpoit.setText(serverBeans.get(listPos).serverURL);
        }


        btnSaveAPIEndpoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverName = etAPIEndpoitTittle.getText().toString().trim();
                String serverURL = etAPIEndpoit.getText().toString().trim();
                // Both inputs are trimmed first, so whitespace-only text counts as empty. The name
                // is checked before the URL, so only one error shows at a time, and the dialog
                // stays open until both are filled.
                if (serverName.isEmpty()) {
                    etAPIEndpoitTittle.setError("Pleasr enter server name");
                } else if (serverURL.isEmpty()) {
                    etAPIEndpoit.setError("Pleasr enter api URL");
                } else {
                    if (isEdit) {
                        serverBeans.get(listPos).serverName = serverName;
                        serverBeans.get(listPos).serverURL = serverURL;
                        notifyDataSetChanged();
                    } else {
                        ServerBean serverBean = new ServerBean(serverName, serverURL);
                        serverBeans.add(serverBean);
                        notifyDataSetChanged();
                    }
                    // Dismissed only after a successful save. With outside touches ignored, the
                    // dialog otherwise closes only through the back key.
                    dialog.dismiss();
                }
            }
        });

        // Copies the window's current attributes, widens the dialog to the full screen width and
        // keeps its height to its content; the params are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();

        dialog.getWindow().setAttributes(lp);
    }

    static class ViewHolder {
        TextView tvAPIEndpoitTittle, tvAPIEndpoit;
        ImageView ivDeleteServer;

    }
}

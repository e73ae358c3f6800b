/*
 * Lists proposed routes, each with its origin, destination, supporter count and the number of
 * supporters needed to open it, and lets the user vote for one. getView builds a row for each item
 * and wires its support button to voteLine with that row's position. voteLine posts the stored
 * session and uid together with the route id through the application's shared Volley queue. It
 * then shows the server's msg field as a toast.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.LinesBean;
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinesAdapter extends BaseAdapter {

    private List<LinesBean.DataBean> list;
    private Context context;
    private LayoutInflater inflater;

    private static final String TAG = "LinesAdapter";

    public LinesAdapter(Context context, List<LinesBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            // Every call inflates a new row and a new holder, so the view offered by the ListView
            // is not reused and each row gets its own click listener.
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_lines, null);
            viewHolder.tvFrom = (TextView) view.findViewById(R.id.tv_start_place);
            viewHolder.tvTo = (TextView) view.findViewById(R.id.tv_destination);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_num_support);
            viewHolder.tvSupport = (TextView) view.findViewById(R.id.tv_support);
            viewHolder.tvNeedNum = (TextView) view.findViewById(R.id.tv_need_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        viewHolder.tvFrom.setText(list.get(i).getFrom_addr());
        viewHolder.tvTo.setText(list.get(i).getTo_addr());
        // Counts are concatenated as returned by the bean, so apply_num 3 and need_num 10 give
        // "3人支持" and "共10人即可开通此路线".
        viewHolder.tvNum.setText(list.get(i).getApply_num() + "人支持");
        viewHolder.tvNeedNum.setText("共" + list.get(i).getNeed_num() + "人即可开通此路线");

        // The listener captures the row position, not the item. The line id is read from the list
        // at that index only when the request body is built.
        viewHolder.tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voteLine(i);
            }
        });


        return view;
    }


    class ViewHolder {
        TextView tvTo;
        TextView tvFrom;
        TextView tvNum;
        TextView tvNeedNum;
        TextView tvSupport;

    }

    /**
     * 支持路线方法
     */
    public void voteLine(final int position) {
        String url = "http://203.0.113.10/test/index.php?c=Appxb&a=vote";
        // Session and uid are read once, when the vote starts, and captured for the request
        // parameters.
        final String session = SPUtils.getInstance(context).takeSession_id();
        final String uid = SPUtils.getInstance(context).takeUid();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply must be a JSON object with a string msg. If parsing fails or msg is
                // missing, getString throws JSONException, only the stack trace is printed, and no
                // toast appears.
                Log.e(TAG, "voteLine: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the user sees nothing.
                Log.e(TAG, "voteLine: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form fields session, uid and line_id make up the POST body that Volley
                // sends.
                Map<String, String> params = new HashMap<>();
                params.put("session", session);
                params.put("uid", uid);
                params.put("line_id", list.get(position).getLine_id());
                return params;
            }
        };
        // Queued on the shared RideApplication.queue, which sends the request and invokes the
        // listeners above.
        RideApplication.queue.add(request);


    }


}

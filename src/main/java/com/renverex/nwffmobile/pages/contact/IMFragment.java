/*
 * Runs a live support chat screen: it asks once for a display name, stores it in default shared
 * preferences, then fetches a welcome text and opens a WebSocket to the chat server. The server's
 * ACTION_CLIENT_CONNECTED message fills mapFrom and roomId, which then trigger a history download;
 * sending messages and typing notices only works once both are set. Network work runs on
 * ThreadPoolUtils threads and hands results back through the main-looper handler or runOnUiThread.
 * onPause and onResume disconnect and reconnect, and onClose keeps retrying every 5 seconds until
 * isPaused is set.
 */
package com.renverex.nwffmobile.pages.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.notification.gcm.GCMRegistrationId;
import com.obmemex.java.serialization.Serializer;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.MessageAdapter;
import com.renverex.nwffmobile.res.AppConfigHelper;
import com.renverex.nwffmobile.utils.FileUtils;
import com.renverex.nwffmobile.utils.FontFaceUtils;
import com.renverex.nwffmobile.utils.NetUtils;
import com.renverex.nwffmobile.utils.ThreadPoolUtils;
import com.renverex.nwffmobile.utils.URLUtils;
import com.renverex.nwffmobile.widget.CustomListView;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = IMFragment.class.getName();

    /**
     * Value of Message.what for a fetched welcome text; msg.obj carries the response body as a
     * string.
     */
    protected static final int GET_WELCOME_MESSAGE_OK = 0;

    /**
     * Value of Message.what for a parsed history; msg.obj carries a List of MessageVo that
     * replaces messageList.
     */
    protected static final int GET_USER_HISTORY_OK = 1;

    private TextView csTv;

    private TextView statusTv;

    private TextView imHour;

    private EditText inputText;

    private CustomListView listView;

    /**
     * Bound to messageList, so each change to that list must be followed by notifyDataSetChanged
     * for the ListView to redraw.
     */
    private BaseAdapter messageAdapter;

    private List<MessageVo> messageList;

    private Button sendBt;

    private EditText username;// 用来获取用户名

    AlertDialog.Builder builder;  // 弹出获取的关键类

    private Dialog dialog;

    private RelativeLayout imHourLayout;

    private String roomId;

    /**
     * A single connection object for the fragment's whole life; connect, reconnect, disconnect and
     * sends all go through it.
     */
    private final WebSocketConnection wsc = new WebSocketConnection();

    /**
     * Remembers the last keyboard state seen by the layout listener, so the hour banner is toggled
     * only on a change and not on every layout pass.
     */
    private boolean isKeyboardShown = false;

    /**
     * Read by the delayed reconnect scheduled in onClose, so a connection that closes while the
     * screen is paused is not reopened in the background.
     */
    private boolean isPaused = false;

    /**
     * Sent URL-encoded as the third value of the connection URL template.
     */
    String loginToken = "";

    String pushToken = "";

    /**
     * Set in initIMConnect from the "isNotification" preference (default true) and sent in the
     * connection URL.
     */
    String pushOn = "false"; // true or false

    String userName;

    String userDisplayName;

    String userID;

    /**
     * Null until the server's ACTION_CLIENT_CONNECTED message arrives; then holds the keys unique,
     * displayName, clientType and userId, and is sent as the "from" object of outgoing messages.
     */
    HashMap<String, String> mapFrom;

    /**
     * Assigned in onCreateView, which runs before onStart, so onStart and the dialog can read it.
     */
    private static SharedPreferences preferences;

    @Override
    public void onPause() {
        // Set before the disconnect is queued, so a pending 5-second reconnect from onClose sees
        // it and does nothing.
        isPaused = true;
        if (wsc.isConnected()) {
            // The disconnect is run on a pool thread instead of the main thread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    wsc.disconnect();
                }
            });
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Cleared first so the reconnect loop in onClose may run again once the connection is
        // back.
        isPaused = false;
        // Only reconnects a connection that is not open; the first connection is made in
        // initIMConnect, not here.
        if (!wsc.isConnected()) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    wsc.reconnect();
                }
            });
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e_message, container, false);

        // Kept in the static field so onStart and createDialog use the same preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userName = preferences.getString("user", "");

        // Locate UI components
        csTv = (TextView) view.findViewById(R.id.e_message_cs_name);

        statusTv = (TextView) view.findViewById(R.id.e_message_cs_status);
        csTv.setTypeface(FontFaceUtils.getBold(getActivity()));
        statusTv.setTypeface(FontFaceUtils.getRoman(getActivity()));


        imHour = (TextView) view.findViewById(R.id.e_message_im_hour);
        imHour.setTypeface(FontFaceUtils.getBoldCondensed(getActivity()));
        imHourLayout = (RelativeLayout) view.findViewById(R.id.e_message_im_hour_layout);


        sendBt = (Button) view.findViewById(R.id.e_message_send);
        inputText = (EditText) view.findViewById(R.id.e_message_input);
        // 点击事件
        inputText.setOnClickListener(this);

        // Sends "typing" once when the field goes from empty to non-empty, and "available" each
        // time it becomes empty. For example, typing "hi" sends one "typing", and deleting both
        // characters sends "available"; clearing the field after a send has the same effect.
        inputText.addTextChangedListener(new TextWatcher() {
            boolean isTyping = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (!isTyping) {
                        isTyping = true;
                        sendTyping("typing");
                    }
                } else {
                    isTyping = false;
                    sendTyping("available");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hides the soft keyboard on Enter; returning false leaves the key event to the
                // EditText as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Init
        messageList = new ArrayList<MessageVo>();
        messageAdapter = new MessageAdapter(getActivity(), messageList);
        listView = (CustomListView) view.findViewById(R.id.e_message_list);
        listView.setAdapter(messageAdapter);

        listView.setSelected(false);
        // Register OnGlobalLayoutListener on activity root, then hide hour.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                listView.getWindowVisibleDisplayFrame(r);
                int screenHeight = listView.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                // If keyboard is shown.
                if (heightDiff >= 100 && !isKeyboardShown) {
                    // Hide hour.
                    imHourLayout.setVisibility(View.GONE);
                    listView.setSelection(messageList.size() - 1);
                    isKeyboardShown = true;
                } else if (heightDiff < 100 && isKeyboardShown) {
                    // Show hour.
                    imHourLayout.setVisibility(View.VISIBLE);
                    listView.setSelection(messageList.size() - 1);
                    isKeyboardShown = false;
                }
            }
        });
        // The list is still empty here; history and new messages fill it later.
        messageAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, since the name may have been stored by the dialog after
        // onCreateView ran.
        userName = preferences.getString("user", "");
        if (userName.equals("")) {
            createDialog();
        } else {
            InitializeTheIM();
        }
    }

    // Message Handler to access UI thread variables.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMFragment.GET_WELCOME_MESSAGE_OK:
                    imHour.setText(msg.obj.toString());
                    break;

                case IMFragment.GET_USER_HISTORY_OK:
                    // History replaces the current list instead of being appended to it.
                    messageList.clear();
                    messageList.addAll((List<MessageVo>) msg.obj);
                    messageAdapter.notifyDataSetChanged();
                    listView.setSelection(messageList.size() - 1);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Fills the URL template from config with "en" or "zh", downloads the body as UTF-8 and posts
     * it as GET_WELCOME_MESSAGE_OK. On an IOException the stack trace is printed and imHour keeps
     * its text.
     */
    private void getWelcomeMessage() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = AppConfigHelper.getConfig("IM.API.GetWelcomeMessage");
                String lang = BaseApplication.isEnglish() ? "en" : "zh";
                String s = String.format(url, lang);
                try {
                    String str = NetUtils.readInputStream(NetUtils.getInputStream(s), "UTF-8");
                    handler.obtainMessage(GET_WELCOME_MESSAGE_OK, str).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getUserHistory() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // History is keyed by the user's unique id from the connect handshake, so nothing
                // is fetched before mapFrom is set.
                if (mapFrom != null) {
                    String url = AppConfigHelper.getConfig("IM.API.GetUserHistory");
                    String s = String.format(url, mapFrom.get("unique"));
                    try {
                        String str = NetUtils.readInputStream(NetUtils.getInputStream(s), "UTF-8");
                        if (str != null) {
                            // History replaces the list rather than appending to it. It is parsed
                            // here and handed to the UI thread, which swaps it in and tells the
                            // adapter.
                            List<MessageVo> history = new ArrayList<MessageVo>();
                            // The whole body must parse as a JSON array and each entry must have
                            // every field read below; one JSONException drops the whole history,
                            // since it is posted only after the loop ends.
                            JSONArray jsonArray = new JSONArray(str);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject aMessage = jsonArray.getJSONObject(i);
                                String messageType = aMessage.getString("messageType");
                                String senderType = aMessage.getString("senderType");
                                String content = aMessage.getString("content");
                                String fromWho = aMessage.getJSONObject("from").getString("unique");
                                String time = aMessage.getString("sendDateTime");
                                // For a timestamp laid out as yyyy-MM-ddTHH:mm:ss or longer,
                                // characters 11 to 19 are the HH:mm:ss part; a shorter string is
                                // shown whole.
                                if (time.length() >= 19) {
                                    time = time.substring(11, 19);
                                }
                                // Keeps only content messages whose senderType is USER; type 0
                                // marks the user's own messages, matched by unique id, and type 1
                                // marks everyone else's.
                                if ("USER".equalsIgnoreCase(senderType)) {
                                    if ("MESSAGE_TYPE_CONTENT".equalsIgnoreCase(messageType)) {
                                        MessageVo message;
                                        if (mapFrom.get("unique").equalsIgnoreCase(fromWho)) {
                                            // From USER.
                                            message = new MessageVo(0, content, time);
                                        } else {
                                            // From AGENT.
                                            message = new MessageVo(1, content, time);
                                        }
                                        history.add(message);
                                    }
                                }
                            }
                            handler.obtainMessage(GET_USER_HISTORY_OK, history).sendToTarget();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the connection URL from the config template with seven URL-encoded values in this
     * order: display name, device UUID, login token, registration id (empty when null), push flag,
     * language and package name. It then connects with an observer that handles the chat protocol.
     */
    private void initIMConnect(final String guest) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached by the time the pool thread runs; then
                // nothing is connected.
                if (getActivity() != null) {
                    // Get WebSocket Url template.
                    String url = AppConfigHelper.getConfig("IM.WebSocket.Url");
                    try {
                        if (getActivity() != null) {
                            setStatus(getActivity().getString(R.string.e_message_cs_status_connecting));
                        }
                        String wsUri = "";
                        // 语言
                        String lang = BaseApplication.isEnglish() ? "en" : "zh";
                        // App_name

                        String appName = getActivity().getApplicationInfo().packageName;

                        userDisplayName = guest;
                        userID = FileUtils.getDeviceUUID();

                        if (BaseApplication.getSharedPreferences().getBoolean("isNotification", true)) {
                            pushOn = "true";
                        } else {
                            pushOn = "false";
                        }
                        // 获取token
                        String regID = GCMRegistrationId.getRegistrationId(BaseApplication.getContext());
                        // Connect with IM server.
                        wsUri = String.format(url, URLUtils.encodeURL(userDisplayName), URLUtils.encodeURL(userID), URLUtils
                                .encodeURL(loginToken), URLUtils.encodeURL(regID == null ? "" : regID), URLUtils
                                .encodeURL(pushOn), URLUtils.encodeURL(lang)
                                , URLUtils.encodeURL(appName));

                        // The observer below reacts to open, close and text messages; raw text and
                        // binary payloads are ignored.
                        wsc.connect(new URI(wsUri), new WebSocket.WebSocketConnectionObserver() {
                            @Override
                            public void onOpen() {
                                sendBt.setTextColor(Color.BLACK);
                                if (getActivity() != null) {
                                    setStatus(getActivity().getString(R.string.e_message_cs_status_connected));
                                }
                            }

                            @Override
                            public void onClose(WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification code, String reason) {
                                // Reconnect until paused.
                                wsc.disconnect();
                                if (getActivity() != null) {
                                    setStatus(getActivity().getString(R.string.e_message_cs_status_connecting));
                                }
                                // Delay 5 sec.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isPaused && wsc != null) {
                                            wsc.reconnect();
                                        }
                                    }
                                }, 5000);
                            }

                            @Override
                            public void onTextMessage(String payload) {
                                try {
                                    // Each payload must have senderType, messageType and content;
                                    // a payload missing any of them, or not valid JSON, is dropped
                                    // silently by the empty catch.
                                    JSONObject json = new JSONObject(payload);
                                    String senderType = json.getString("senderType");
                                    String messageType = json.getString("messageType");
                                    String content = json.getString("content");
                                    if (messageType != null) {
                                        if (messageType.equals("MESSAGE_TYPE_ACTION")) {
                                            String actionCode = json.getString("actionCode");
                                            if (actionCode != null) {
                                                if (actionCode.equals("ACTION_CLIENT_CONNECTED")) {
                                                    // Set mapFrom and roomId.
                                                    JSONArray jaJoinedRoomIdList = json.getJSONArray("joinedRoomIdList");
                                                    if (jaJoinedRoomIdList != null && jaJoinedRoomIdList.length() > 0) {
                                                        roomId = jaJoinedRoomIdList.getString(jaJoinedRoomIdList.length() - 1);
                                                    }
                                                    JSONObject joFrom = json.getJSONObject("from");
                                                    mapFrom = new HashMap<String, String>();
                                                    mapFrom.put("unique", joFrom.getString("unique"));
                                                    mapFrom.put("displayName", joFrom.getString("displayName"));
                                                    // clientType and userId are filled locally, not
                                                    // taken from the server's "from" object.
                                                    mapFrom.put("clientType", "Client");
                                                    mapFrom.put("userId", userID);
                                                    // Get history.
                                                    getUserHistory();
                                                } else if (actionCode.equals("ACTION_LINEHUNTING")) {
                                                    // Set Status.
                                                    setStatus(content);
                                                } else if (actionCode.equals("ACTION_LINEHUNTED")) {
                                                    // Set CS name.
                                                    JSONObject joFrom = json.getJSONObject("from");
                                                    csTv.setText("CS : " + joFrom.getString("displayName"));
                                                    // Set Status.
                                                    setStatus(content);
                                                    // The room assigned when an agent is found replaces
                                                    // the one from the connect handshake, so later sends
                                                    // go to the agent's room.
                                                    roomId = json.getString("roomId");
                                                } else if (actionCode.equals("ACTION_CUT_LINE")) {
                                                    // Set Status.
                                                    setStatus(content);
                                                } else if (actionCode.equals("ACTION_CHANGE_TYPING")) {
                                                    // Set Status when someone else is typing.
                                                    JSONObject joFrom = json.getJSONObject("from");

                                                    // The user's own typing notices come back from the
                                                    // server too; only other people's change the status
                                                    // line.
                                                    if (!mapFrom.get("unique").equals(joFrom.getString("unique"))) {
                                                        setStatus(content);
                                                    }
                                                }
                                            }
                                        } else if (messageType.equals("MESSAGE_TYPE_CONTENT")) {
                                            JSONObject joFrom = json.getJSONObject("from");
                                            // Own messages are already shown when sent.
                                            if (senderType.equals("USER")) {
                                                if (!mapFrom.get("unique").equals(joFrom.getString("unique"))) {
                                                    String datetime = json.getString("sendDateTime");
                                                    if (datetime.length() >= 19) {
                                                        datetime = datetime.substring(11, 19);
                                                    }
                                                    messageList.add(new MessageVo(1, content, datetime));
                                                    messageAdapter.notifyDataSetChanged();
                                                    listView.setSelection(messageList.size() - 1);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onRawTextMessage(byte[] payload) {
                            }

                            @Override
                            public void onBinaryMessage(byte[] payload) {
                            }
                        });
                    } catch (WebSocketException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // The send button gets its listener even when connecting threw, because
                    // sendInputText checks the connection itself before sending.
                    sendBt.setOnClickListener(IMFragment.this);
                }
            }
        });

    }

    /**
     * May be called from any thread; the text is set on the UI thread, prefixed by the status
     * label string and a space.
     */
    private void setStatus(final String status) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusTv.setText(getString(R.string.e_message_cs_status) + " " + status);
                }
            });
        }
    }

    /**
     * Sends only while connected and after the connect handshake, whose mapFrom and roomId it
     * reads. JSONObject.quote escapes each value.
     */
    private void sendTyping(String content) {
        if (wsc.isConnected() && mapFrom != null) {
            String message = "{\"actionCode\":\"ACTION_CHANGE_TYPING\",\"messageType\":\"MESSAGE_TYPE_ACTION\",\"contentType\":\"CONTENT_TYPE_TEXT\"," +
                    "\"senderType\":\"USER\", \"senderName\":" + JSONObject.quote(mapFrom.get("displayName")) +
                    ",\"from\": {\"clientType\": \"Client\", \"displayName\":"
                    + JSONObject.quote(mapFrom.get("displayName")) + ", \"unique\": " + JSONObject.quote(mapFrom.get("unique")) +
                    " }," + " \"content\":" + JSONObject.quote(content) + ", \"roomId\":" + JSONObject.quote(roomId) + "}";

            wsc.sendTextMessage(message);
        }
    }

    /**
     * Trims the input, then removes every CR, tab, LF and form feed, so " hi\nthere " becomes
     * "hithere". The message is shown locally at once with the current HH:mm:ss time and then
     * sent. It is neither shown nor sent unless the socket is open and mapFrom and roomId are set,
     * and the field is cleared in every case.
     */
    private void sendInputText() {
        String content = inputText.getText().toString();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        String time = df.format(new Date()); // now

        if (content != null) {
            String sendContent = content.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f",
                    "");
            if (!sendContent.isEmpty()) {
                if (wsc.isConnected() && mapFrom != null && roomId != null) {

                    // Added before sending so the user sees it at once; the server's echo is then
                    // skipped in onTextMessage.
                    messageList.add(new MessageVo(0, sendContent, time));
                    messageAdapter.notifyDataSetChanged();

                    // Send to remote
                    final HashMap<String, Object> messageMap = new HashMap<String, Object>();
                    messageMap.put("messageType", "MESSAGE_TYPE_CONTENT");
                    messageMap.put("contentType", "CONTENT_TYPE_TEXT");
                    messageMap.put("senderType", "USER");
                    messageMap.put("senderName", mapFrom.get("displayName"));
                    // The whole mapFrom goes out as "from", including the locally added clientType
                    // and userId.
                    messageMap.put("from", mapFrom);
                    messageMap.put("content", sendContent);
                    messageMap.put("roomId", roomId);
                    String message = Serializer.serializeToJson(messageMap);
                    wsc.sendTextMessage(message);
                }
            }
        }
        // Clearing the field also makes the TextWatcher send an "available" typing notice.
        inputText.setText("");
        listView.setSelection(messageList.size() - 1);
    }

    /**
     * 按网络状况设置editText是否可用
     */
    @Override
    public void onClick(View v) {
        // Tapping the input field lets it take focus for typing, or not, by the current network
        // state. It stays enabled, so a later tap can let it type again.
        switch (v.getId()) {
            case R.id.e_message_input:
                // The field can take focus only when a network is available.
                if (BaseApplication.haveNetworking(getActivity())) {
                    inputText.setFocusableInTouchMode(true);
                } else {
                    inputText.setFocusableInTouchMode(false);
                }
                break;

            case R.id.e_message_send:
                // 发送按钮
                sendInputText();

                break;
            default:
                break;
        }
    }


    // 自定义对话框

    public void createDialog() {
        // Shows a dialog that can't be dismissed with back and asks for a display name. OK stores
        // the trimmed name under "user" and starts the chat; cancel closes the whole activity.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.my_dialog, null);

        username = (EditText) layout.findViewById(R.id.username);

        Button btn_ok = (Button) layout.findViewById(R.id.ib_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(username.getText().toString().trim())) {

                    Toast.makeText(getActivity(), R.string.title_user,
                            Toast.LENGTH_SHORT).show();

                } else {


                    SharedPreferences.Editor mEditor = preferences.edit();
                    mEditor.putString("user", username.getText().toString().trim());
                    // commit writes synchronously, so the read on the next line sees the new name.
                    mEditor.commit();
                    userName = preferences.getString("user", "");

                    // 调用下面的方法
                    InitializeTheIM();

                    dialog.dismiss();

                }
            }
        });

        Button cancel = (Button) layout.findViewById(R.id.ib_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancelling finishes the host activity, since the chat can't run without a name.
                getActivity().finish();

                dialog.dismiss();
            }
        });

        builder = new AlertDialog.Builder(getActivity());

        builder.setView(layout);
        builder.setTitle(getString(R.string.title_user));

        // Back and outside taps can't dismiss the dialog, so one of the two buttons must be used.
        builder.setCancelable(false);

        dialog = builder.show();
    }

    /**
     * Needs a network: it then fetches the welcome text each time and opens a connection only when
     * none is open. Without a network it only shows a toast, and a later onStart tries again.
     */
    public void InitializeTheIM() {

        // 当注册成功后，开始初始化IM调用
        if (BaseApplication.haveNetworking(getActivity())) {
            // get welcome messages
            getWelcomeMessage();
            if (!wsc.isConnected()) {
                // initlize IMConnect
                Log.v(" name  for  IM=========", userName);

                initIMConnect(userName);
            }
        } else {
            Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
        }
    }
}

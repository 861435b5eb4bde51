/*
 * Binds alert notifications into RecyclerView rows, with each row's layout chosen by the item's
 * type id. Type 4 messages are colon-separated trade calls that are split into fields and matched
 * to an analyst from CheckAlertLocalDataStore, then shown as a buy or sell entry or as a status
 * update with a header. Type 5 shows a View Order button with the raw text, and any other type
 * shows only the text, which it toasts with its time on touch. The button click parses a type 4
 * message again into a shared Bundle, or shows a guest dialog for guest users.
 */
package com.obriria.tradejini.Adapters;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.Models.AlertItem;
import com.obriria.tradejini.Models.CheckAlertLocalDataStore;
import com.obriria.tradejini.R;

import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CCActivity activity;
    /**
     * Used as given: count and items are read straight from this list.
     */
    List<AlertItem> aList;

    /**
     * One Bundle for the whole adapter, filled by the button click handler.
     */
    Bundle mBundle = new Bundle();
    /**
     * Scratch state shared by all rows: each type 4 bind overwrites it, so it holds the last bound
     * row's values.
     */
    String ScriptCode = "", scriptRate = "", Exch = "", ExchType = "", ScriptName = "";
    String btnDisplay = "display:none;";
    String array = "";
    String btnText = "";
    String UD = "U";
    /**
     * "B" or "S" for the last bound buy or sell entry; "B" until a sell entry is bound.
     */
    String buysell = "B";
    String imagepath = "";
    /**
     * Slots for fields 0 to 7 of the last split type 4 message.
     */
    String zerothIndex = "";
    String firstIndex = "";
    String secondIndex = "";
    String thirdIndex = "";
    String fourthIndex = "";
    String fifthIndex = "";
    String sixthIndex = "";
    String seventhIndex = "";
    /**
     * Field 8 of the last type 4 message, compared against the codes in CheckAlertLocalDataStore's
     * analyst list.
     */
    String analystCode = "";
    /**
     * Data URL of the analyst last matched. Types 5 and others reset it to empty, but a type 4 row
     * with no match leaves it unchanged.
     */
    String analystImage;
    String headerText = "";
    String row2Message = "";
    String row3Message = "";
    String row4Message = "";

    public AlertsAdapter(List<AlertItem> aList, CCActivity activity) {
        this.activity = activity;
        this.aList = aList;
    }

    /**
     * Shows a title-less dialog telling a guest they can't see the content. Its texts come from
     * getLanguageText, and the notice is wrapped in an HTML page. The interested button calls
     * hitGuestApi and then closes the dialog.
     */
    public void showGuestAlertMsg(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_guest_kifs);

        WebView guestNotice = (WebView) dialog.findViewById(R.id.tvAuthNotice);
        // The font-face rule maps the name 'arial' to a font in the app's assets, so the paragraph
        // below uses that file.
        String gNotice = "<head>" +
                " <style>@font-face {" +
                "font-family: 'arial';" +
                "src: url('file:///android_asset/fonts/HindVadodara-Light.ttf');" +
                "}" +
                "body</style>" +
                "</head>" +
                "<html><body>" +
                "<p style=\"font-family: arial\" align=\"justify\">" +
                activity.getLanguageText(R.string.guest_auth_warning);
        gNotice = gNotice+ "</p></body></html>";
        guestNotice.loadDataWithBaseURL("", gNotice, "text/html", "utf-8", "");
        ((TextView) dialog.findViewById(R.id.tvAuthentication)).setText(activity.getLanguageText(R.string.you_cant_see));
        ((TextView) dialog.findViewById(R.id.tvImInterested)).setText(activity.getLanguageText(R.string.im_interested));
        dialog.findViewById(R.id.tvImInterested).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hitGuestApi();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Set after show so the dialog spans the screen width and wraps its content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same row layout, whatever its view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alerts_notification_each_row, parent, false);
        return new AlertsViewHolder(view);
    }

    /**
     * Returns a copy of the bitmap cut to the oval inscribed in its bounds, so a 100x100 input
     * gives a circle 100 across. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // The mask color never shows: SRC_IN keeps only the source pixels and uses the oval just
        // for its opacity.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so pixels outside the oval stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // SRC_IN draws source pixels only where the destination, the oval, is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each row is bound from its own item; only type 4 parsing writes the shared adapter
        // fields.
        AlertItem aa = aList.get(position);
        AlertsViewHolder aViewHolder = (AlertsViewHolder) holder;
        String typeId = aa.getNtypeId();
        String dtTime = aa.getNtime();
        // Keeps the text after the first space, e.g. "X 10:30" gives "10:30". A value with no
        // space makes indexOf return -1, and substring then throws.
        final String time = dtTime.substring(dtTime.trim().indexOf(" ")).trim();
        final String message = aa.getNtext();
        // Row 2, the time and the button are never hidden by this adapter.
        aViewHolder.tvRow1.setVisibility(View.VISIBLE);
        aViewHolder.tvRow3.setVisibility(View.VISIBLE);
        aViewHolder.tvRow4.setVisibility(View.VISIBLE);
        if (typeId.equals("4")) {

            // Expected fields: 0 buy/sell, 1 exchange, 2 script code, 3 script name, 4 "@rate", 5
            // and 6 rows 3 and 4, 7 status keyword, 8 analyst code, 9 exchange type. Fields after
            // 9 are ignored; a shorter message leaves the missing fields empty.
            String[] arrayString = message.split(":");
            // These are adapter fields shared by all rows, so each type 4 bind must clear them
            // before filling.
            zerothIndex = firstIndex = secondIndex = thirdIndex = fourthIndex = fifthIndex = sixthIndex = seventhIndex = analystCode = ExchType = "";

            for (int i = 0; i < arrayString.length; i++) {

                if (i == 0) {
                    zerothIndex = arrayString[i];
                } else if (i == 1) {
                    firstIndex = arrayString[i];
                } else if (i == 2) {
                    secondIndex = arrayString[i];
                } else if (i == 3) {
                    thirdIndex = arrayString[i];
                } else if (i == 4) {
                    fourthIndex = arrayString[i];
                } else if (i == 5) {
                    fifthIndex = arrayString[i];
                } else if (i == 6) {
                    // Only field 6 is trimmed; the other fields keep their spaces.
                    sixthIndex = arrayString[i].trim();
                } else if (i == 7) {
                    seventhIndex = arrayString[i];
                } else if (i == 8) {
                    analystCode = arrayString[i];
                } else if (i == 9) {
                    ExchType = arrayString[i];
                }

            }
            // Linear search: the first analyst whose code equals field 8 hides row 1 and supplies
            // the image URL, and later entries are not checked.
            for (int i = 0; i < CheckAlertLocalDataStore.getAnalystList().size(); i++) {

                String strAnalystCode = ((AlertItem) CheckAlertLocalDataStore.getAnalystList().get(i)).getAcode();
                //analyst image url here
                if (strAnalystCode.equals(analystCode)) {
                    aViewHolder.tvRow1.setVisibility(View.GONE);
                    analystImage = ((AlertItem) CheckAlertLocalDataStore.getAnalystList().get(i)).getDataurl();
                    break;
                }
            }

                    // A buy entry needs both "buy" in field 0, in any case, and "EntryCallStarted"
                    // somewhere in field 7.
                    if (zerothIndex.equalsIgnoreCase("buy") && seventhIndex.indexOf("EntryCallStarted") != -1) {
                        ScriptCode = secondIndex;
                        Exch = firstIndex;
                        buysell = "B";

                        ScriptName = thirdIndex;
                        btnText = activity.getLanguageText(R.string.buy);
                        // Sets the global trade type to the localized button label while binding.
                        ConnectionConstants.TRADE_TYPE = btnText;
                        // A field 4 of "@101.5" gives a scriptRate of "101.5".
                        scriptRate = fourthIndex.replace("@", "");
                        row2Message = zerothIndex + " " + thirdIndex + " " + fourthIndex;
                        row3Message = fifthIndex;
                        row4Message = sixthIndex;
                        aViewHolder.tvClickButton.setText(btnText);
                        // The item is stored on the button so the click handler can read it back.
                        aViewHolder.tvClickButton.setTag(aa);
                        aViewHolder.tvRow2.setText(row2Message);
                        aViewHolder.tvRow3.setText(row3Message);
                        aViewHolder.tvRow4.setText(row4Message);
                        aViewHolder.tvTime.setText(time);

                        try {

                            if (analystImage != null) {
                                String image = analystImage;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Mirrors the buy branch with buysell "S" and the sell label.
                    if (zerothIndex.equalsIgnoreCase("sell") && seventhIndex.indexOf("EntryCallStarted") != -1) {

                        ScriptCode = secondIndex;
                        Exch = firstIndex;
                        buysell = "S";
                        ScriptName = thirdIndex;
                        btnText = activity.getLanguageText(R.string.sell);
                        ConnectionConstants.TRADE_TYPE = btnText;
                        scriptRate = fourthIndex.replace("@", "");
                        row2Message = zerothIndex + " " + thirdIndex + " " + fourthIndex;
                        row3Message = fifthIndex;
                        row4Message = sixthIndex;
                        aViewHolder.tvClickButton.setText(btnText);
                        aViewHolder.tvClickButton.setTag(aa);
                        aViewHolder.tvRow2.setText(row2Message);
                        aViewHolder.tvRow3.setText(row3Message);
                        aViewHolder.tvRow4.setText(row4Message);
                        aViewHolder.tvTime.setText(time);

                        try {

                            if (analystImage != null) {
                                String image = analystImage;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Status updates show the call's rows, time and button under a header row that
                    // stays visible.
                    if (seventhIndex.indexOf("EntryCallStarted") == -1) {
                        aViewHolder.tvRow1.setVisibility(View.VISIBLE);
                        // Any field 0 other than "buy", in any case, gets the sell label.
                        aViewHolder.tvClickButton.setText(activity.getLanguageText(zerothIndex.equalsIgnoreCase("buy") ? R.string.buy : R.string.sell));
                        aViewHolder.tvClickButton.setTag(aa);
                        aViewHolder.tvRow2.setText(zerothIndex + " " + thirdIndex + " " + fourthIndex);
                        aViewHolder.tvRow3.setText(fifthIndex);
                        aViewHolder.tvRow4.setText(sixthIndex);
                        aViewHolder.tvTime.setText(time);
                    } else {
                        // Entry calls have no header; a reused row's status header is cleared.
                        aViewHolder.tvRow1.setText("");
                    }
                    // The status header: checks run in this order, and the first keyword found wins.
                    if (seventhIndex.contains("StopLossRevised")) {
                        headerText = "StopLoss Revised";
                        aViewHolder.tvRow1.setText(headerText);
                        return;
                    } else if (seventhIndex.indexOf("TargetRevised") != -1) {
                        headerText = "Target Revised";
                        aViewHolder.tvRow1.setText(headerText);
                        return;
                    } else if (seventhIndex.indexOf("StopLossHit") != -1) {
                        headerText = "StopLoss Hit";
                        aViewHolder.tvRow1.setText(headerText);
                        return;
                    } else if (seventhIndex.indexOf("TargetHit") != -1) {
                        // TargetHit is tested before CallClosed, so a field 7 holding both, such
                        // as "TargetHitCallClosed", shows "Target Hit".
                        headerText = "Target Hit";
                        aViewHolder.tvRow1.setText(headerText);
                        return;
                    } else if (seventhIndex.indexOf("CallClosed") != -1) {
                        headerText = "Call Closed";
                        aViewHolder.tvRow1.setText(headerText);
                        return;
                    }

        } else if (typeId.equals("5")) {
            // Type 5 shows the raw text in row 2 and a fixed View Order label, with the item
            // tagged for the click handler.
            btnText = "View Order";
            aViewHolder.tvClickButton.setText(btnText);
            aViewHolder.tvClickButton.setTag(aa);
            analystImage = "";

            aViewHolder.tvTime.setText(time);
            aViewHolder.tvRow2.setText(message);

            aViewHolder.tvRow1.setVisibility(View.GONE);
            aViewHolder.tvRow4.setVisibility(View.GONE);
            aViewHolder.tvRow3.setVisibility(View.GONE);
            // Rows are hidden here and made visible again at the start of each bind.
            aViewHolder.tvRow1.setText("");
        } else {
            // Other types show only the text and time, and touching row 2 toasts the message with
            // its time.
            aViewHolder.tvRow2.setText(message);

            aViewHolder.tvRow2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        String msgInToast = message + "\n" + time;
                        activity.showToastMsg(msgInToast);

                        // Consumes only the down event, so one touch gives one toast.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            aViewHolder.tvTime.setText(time);
            aViewHolder.tvRow1.setVisibility(View.GONE);
            aViewHolder.tvRow1.setText("");
            analystImage = "";
        }
    }

    @Override
    public int getItemCount() {
        return aList.size();
    }

    /**
     * Holds the row's views; the button's tag carries the bound AlertItem for onClick.
     */
    public class AlertsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvRow1, tvRow2, tvRow3, tvRow4, tvClickButton, tvTime;

        Intent intent = new Intent();

        public AlertsViewHolder(View itemView) {
            super(itemView);
            tvRow1 = (TextView) itemView.findViewById(R.id.tvNotificationRow1);
            tvRow2 = (TextView) itemView.findViewById(R.id.tvNotificationRow2);
            tvRow3 = (TextView) itemView.findViewById(R.id.tvNotificationRow3);
            tvRow4 = (TextView) itemView.findViewById(R.id.tvNotificationRow4);
            tvClickButton = (TextView) itemView.findViewById(R.id.tvNotificationViewOrder);
            tvTime = (TextView) itemView.findViewById(R.id.tvNotificationTime);
            // Only the button, not the whole row, reacts to clicks.
            tvClickButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Guests get the dialog, and no parsing happens.
            if (CommonConstants.isGuestUser) {
                showGuestAlertMsg();

            } else {
                // Looking up the button's own id on the clicked button returns the button itself,
                // whose tag is the last item bound to it.
                View currentView = view.findViewById(R.id.tvNotificationViewOrder);
                AlertItem orders = (AlertItem) currentView.getTag();


                // Clicks with no tagged item do nothing.
                if (orders != null) {
                    if (orders.getNtypeId().equals("4")) {

                        String fullData = orders.getNtext();

                        Log.e("FullData", "== " + fullData);

                        // Re-splits the tagged item's text instead of reading the adapter fields,
                        // which may hold another row's values.
                        String[] arr = fullData.split(":");

                        String buySell = "";

                        // A first field of "buy" in any case counts as a buy, as in the bind step;
                        // any other first field is treated as a sell.
                        if (arr[0].equalsIgnoreCase("Buy")) {
                            // The click sets the global trade type to plain "BUY" or "SELL", while
                            // binding sets it to the localized label.
                            ConnectionConstants.TRADE_TYPE = "BUY";
                            buySell = "B";
                        } else {
                            ConnectionConstants.TRADE_TYPE = "SELL";
                            buySell = "S";
                        }

                        String Exch = arr[1];
                        String ID = arr[2];
                        String SName = arr[3];
                        // A field 4 of "@250.5" splits into "" and "250.5", so index 1 holds the
                        // rate. A field without "@" has no index 1 and throws, and a message with
                        // fewer than five fields throws at the reads above.
                        String[] arr1 = arr[4].split("@");
                        String Rate = arr1[1];
                        String SRate = Rate;

                        // mBundle is shared by the adapter and never cleared, so keys from earlier
                        // clicks remain. EXTYPE is field 9 of this item, or empty when the message
                        // is shorter.
                        mBundle.putString("EXCH", Exch);
                        mBundle.putString("id", ID);
                        mBundle.putString("SName", SName);
                        mBundle.putString("varddlBuySell", buySell);
                        mBundle.putString("Srate", SRate);
                        mBundle.putString("EXTYPE", arr.length > 9 ? arr[9] : "");

                    } else if (orders.getNtypeId().equals("5")) {
                        // Type 5 only sets the default tab to "1".
                        mBundle.putString("defaultTab", "1");

                    }
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    /**
     * Decodes a Base64 string into a bitmap on a background thread, then sets the circle-cropped
     * version into the given ImageView on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        Bitmap mBmp;

        ImageView ivAlertImage;

        public ImageLoadTask(String url, ImageView ivAlertImage) {
            this.url = url;
            this.ivAlertImage = ivAlertImage;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {


            try {

                // The url string is decoded as Base64 data, not fetched. On any error the stack
                // trace is printed and mBmp stays null.
                byte[] decodedString = Base64.decode(url.getBytes(), Base64.DEFAULT);
                mBmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mBmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // getCircleBitmap recycles the decoded bitmap, so only the cropped copy is kept.
            ivAlertImage.setImageBitmap(getCircleBitmap(result));
        }
    }
}

/*
 * Shows the chat transcript as a RecyclerView list, drawing user messages on the sender side and
 * all other messages on the receiver side. The adapter keeps its own LinkedList, which callers
 * change through addItem, addItemsFromFirst, updateItem and setItems; each of these is followed by
 * a full notifyDataSetChanged refresh. User messages whose content starts with "<img" are shown as
 * images. Each image is read from a per-URL file cache under the app's external documents
 * directory, or on a miss is downloaded, cached and then set on the UI thread. A long press on a
 * user message closes the keyboard and asks the activity to open its popup menu for that message.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.R2D2Activity;
import com.evtevik.hulunote.db.modal.R2D2ChatItem;
import com.evtevik.hulunote.view.NiceImageView;
import com.evtevik.utilcode.util.SizeUtils;
import com.evtevik.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class R2D2ChatListAdapter extends ListAdapter<R2D2ChatItem, R2D2ChatListAdapter.ViewHolder> {
    /**
     * Holds the same list object that the activity passes in or later hands to setItems, so
     * changes made by either side appear on the next refresh; binding reads rows by position from
     * this list.
     */
    private LinkedList<R2D2ChatItem> items;
    private R2D2Activity activity;
    private GlobalContextApplication app;
    /**
     * Loaded lazily on the first bind where the application returns a non-null avatar, then reused
     * for every later row; while it stays null, each bind asks again.
     */
    private Bitmap avatar;

    private static final DiffUtil.ItemCallback<R2D2ChatItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<R2D2ChatItem>() {
                @Override
                // Item1，Item2检测相同项 如果Item的id相同则判定为同一项
                public boolean areItemsTheSame(@NonNull R2D2ChatItem oldItem, @NonNull R2D2ChatItem newItem) {
                    return oldItem.getId().equals(newItem.getId());
                }

                @Override
                // 检测指定项的内容是否有变化
                public boolean areContentsTheSame(@NonNull R2D2ChatItem oldItem, @NonNull R2D2ChatItem newItem) {
                    return oldItem.getContent().equals(newItem.getContent());
                }
            };

    public R2D2ChatListAdapter(R2D2Activity activity, LinkedList<R2D2ChatItem> items) {
        super(DIFF_CALLBACK);

        this.items = items;
        this.activity = activity;
        // The cast assumes the activity's application object is a GlobalContextApplication; any
        // other type throws ClassCastException here.
        this.app = (GlobalContextApplication)activity.getApplication();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r2d2_chat_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(activity, layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (avatar == null) {
            avatar = app.getUserAvatar();
        }
        holder.setViewValue(items.get(position), avatar);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public List<R2D2ChatItem> getItems() {
        return items;
    }

    /**
     * Each item is pushed to the head in turn, so the batch ends up reversed in front of the
     * existing rows: adding [a, b] to [x] gives [b, a, x].
     */
    public void addItemsFromFirst(List<R2D2ChatItem> addItems) {
        for (R2D2ChatItem item : addItems) {
            items.addFirst(item);
        }
        notifyDataSetChanged();
    }

    public void addItem(R2D2ChatItem addItem) {
        items.add(addItem);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the index of the first item whose id equals itemId, or -1 when none
     * matches, including on an empty list.
     */
    public int findItemById(String itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index must lie in 0..size-1; passing the -1 from findItemById makes LinkedList.set throw
     * IndexOutOfBoundsException.
     */
    public void updateItem(R2D2ChatItem item, int index) {
        items.set(index, item);
        notifyDataSetChanged();
    }

    public void setItems(LinkedList<R2D2ChatItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Each row holds both a sender layout and a receiver layout; binding shows one and hides the
     * other, so a recycled row never shows both.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout receiverItem;
        private TextView receiverText;
        private ConstraintLayout senderItem;
        private TextView senderText;
        private ImageView senderImage;
        private FrameLayout senderFrame;
        private FrameLayout senderQuote;
        private TextView senderQuoteText;
        private NiceImageView senderAvatar;
        private R2D2Activity activity;

        public ViewHolder(R2D2Activity activity, @NonNull View itemView) {
            super(itemView);
            this.activity = activity;
            senderItem = itemView.findViewById(R.id.r2d2_sender_item);
            senderText = itemView.findViewById(R.id.r2d2_sender_msg);
            senderImage = itemView.findViewById(R.id.r2d2_sender_msg_image);
            senderFrame = itemView.findViewById(R.id.r2d2_sender_frame);
            senderQuote = itemView.findViewById(R.id.r2d2_sender_quote);
            senderQuoteText = itemView.findViewById(R.id.r2d2_sender_quote_text);
            senderAvatar = itemView.findViewById(R.id.r2d2_sender_avatar);
            receiverItem = itemView.findViewById(R.id.r2d2_receiver_item);
            receiverText = itemView.findViewById(R.id.r2d2_receiver_msg);
        }

        public void setViewValue(R2D2ChatItem commentItem, Bitmap avatar) {
            // Visibility is set in both branches because the holder may be reused from a row of
            // the other kind.
            if (commentItem.isUser()) {
                receiverItem.setVisibility(View.GONE);
                senderItem.setVisibility(View.VISIBLE);

                if (commentItem.getContent().startsWith("<img")) {
                    senderText.setVisibility(View.GONE);
                    senderImage.setVisibility(View.VISIBLE);
                    senderFrame.setBackground(null);

                    // strip the leading <img src=" and the trailing ">
                    String imgUrl = commentItem.getContent().substring(10, commentItem.getContent().length() - 2);
                    String filename = imgUrl.replace("https://", "nav_img/");
                    String fileLocalPath = itemView.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
                    String fileFullPath = fileLocalPath + filename;
                    File file = new File(fileFullPath);
                    // The tag records which URL this view is waiting for; when the download
                    // finishes, the bitmap is applied only if the tag still matches, so a view
                    // recycled for another message keeps that message's image.
                    senderImage.setTag(imgUrl);
                    // The cached file is read only when its path resolves inside the cache
                    // directory; otherwise the code takes the download branch.
                    if (isInsideDir(fileLocalPath, file) && file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileFullPath);
                        senderImage.setImageBitmap(bitmap);
                    } else {
                        // On a cache miss, the image is downloaded off the main thread, written to
                        // the cache, and then set on the UI thread. A non-200 response or any
                        // exception leaves the image view empty.
                        senderImage.setImageDrawable(null);
                        ThreadUtils.onThreadLooper(() -> {
                            HttpURLConnection connection = null;
                            try {
                                URL url = new URL(imgUrl);
                                connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod("GET");
                                connection.setConnectTimeout(10000);
                                int code = connection.getResponseCode();
                                if(code == HttpURLConnection.HTTP_OK){
                                    Bitmap bitmap;
                                    try (InputStream in = connection.getInputStream()) {
                                        bitmap = BitmapFactory.decodeStream(in);
                                    }
                                    // If decodeStream returns null for undecodable data, the
                                    // compress call in saveFileToCache throws inside its try and
                                    // is logged, and the view is then given a null bitmap, which
                                    // leaves it empty.
                                    saveFileToCache(itemView.getContext(), bitmap, imgUrl);
                                    ThreadUtils.runOnUiThread(() -> {
                                        if (imgUrl.equals(senderImage.getTag())) {
                                            senderImage.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        });
                    }
                } else {
                    senderImage.setVisibility(View.GONE);       // hide image
                    senderText.setVisibility(View.VISIBLE);
                    senderText.setText(commentItem.getContent());
                }

                // Without a loaded avatar, the view keeps whatever image it already had, from the
                // layout or from a previous bind.
                if (avatar != null) {
                    senderAvatar.setImageBitmap(avatar);
                }
                // The avatar's top margin is 16dp when a quote block is shown above the message
                // and 8dp when it is not; the right margin stays 3dp in both cases.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)senderAvatar.getLayoutParams();
                if (commentItem.getQuoteText() != null && !commentItem.getQuoteText().isEmpty()) {
                    senderQuote.setVisibility(View.VISIBLE);
                    senderQuoteText.setText(commentItem.getQuoteText());
                    params.setMargins(0, SizeUtils.dp2px(16f), SizeUtils.dp2px(3f), 0);
                }
                else{
                    senderQuote.setVisibility(View.GONE);
                    params.setMargins(0, SizeUtils.dp2px(8f), SizeUtils.dp2px(3f), 0);
                }
                // Set again on every bind so the long press acts on this message's nav id and
                // content, not on those of the row the view showed before.
                setOpenPopupMenu(senderItem, commentItem.getNavId(), commentItem.getContent());
            } else {
                senderItem.setVisibility(View.GONE);
                receiverItem.setVisibility(View.VISIBLE);

                // Receiver rows always show content as plain text, even when it starts with
                // "<img".
                receiverText.setText(commentItem.getContent());
            }
        }

        /**
         * 缓存图片到本地
         */
        private void saveFileToCache(Context context, Bitmap bitmap, String url){
            String fileName = url.replace("https://", "nav_img/");
            final String localPath =  context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
            // Splits the mapped name at its last slash: for nav_img/a.b/c.png the file is c.png,
            // and its directory is the cache root plus nav_img/a.b/.
            String imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
            String imageDir = localPath + fileName.substring(0, fileName.lastIndexOf("/")+1);
            String imagePath = imageDir + imageName;
            File fileLocalPath = new File(imageDir);
            // Both the directory and the final file must resolve inside the cache root; otherwise
            // an error is logged and nothing is written.
            if (!isInsideDir(localPath, fileLocalPath) || !isInsideDir(localPath, new File(imagePath))) {
                Log.e("Nav-Images", "缓存图片失败");
                return;
            }
            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up as an exception from the stream below, which is caught and logged.
            if (!fileLocalPath.exists()) {
                fileLocalPath.mkdirs();
            }
            File file = new File(imagePath);

            // 文件输出流 写文件
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless and ignores the quality argument of 100; any existing file at
                // the path is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Nav-Images", "缓存图片失败");
            }
        }

        /**
         * Resolves both paths with getCanonicalPath, which removes .. segments and follows
         * symbolic links, then checks that the target lies under base. With base /d/tmp/hulunote,
         * /d/tmp/hulunote/nav_img/x passes, /d/tmp/hulunote2 fails because of the trailing
         * separator, and /d/tmp/hulunote itself passes through the second test. Any IOException
         * during resolution counts as outside.
         */
        private static boolean isInsideDir(String baseDir, File file) {
            try {
                String base = new File(baseDir).getCanonicalPath() + File.separator;
                String target = file.getCanonicalPath();
                return target.startsWith(base) || (target + File.separator).equals(base);
            } catch (IOException e) {
                return false;
            }
        }
        /**
         * 显示弹出Menu
         */
        public void setOpenPopupMenu(View view, String navId, String content) {
            // Returning true consumes the long press, so no click fires after it.
            view.setOnLongClickListener((v) -> {
                activity.closeKeyboard();
                activity.openChatPopupMenu(view, navId, content);
                return true;
            });
        }
    }
}

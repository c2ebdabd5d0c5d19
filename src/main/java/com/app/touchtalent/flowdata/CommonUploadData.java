/*
 * Coordinates post uploads whose pieces arrive separately: the post details and the file id given
 * back after the image upload, in either order. Whichever piece comes second completes the
 * UploadObject and starts PostCreationService with it. Pairing is kept either in a file named by
 * the image path plus "_ser" (the SerDes methods) or in the in-memory uploads map (the AppCtx
 * methods). The display picture change uses the same two-sided wait, between the uploaded
 * picture's id and the JSON of profile changes, before sending the settings update.
 */
package com.app.touchtalent.flowdata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.services.PostCreationService;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.UploadObject;
import com.app.touchtalent.webtrek.OAuthProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonUploadData {
    /**
     * Pending uploads keyed by final image path; a second put for the same path replaces the
     * first.
     */
    public HashMap<String, UploadObject> uploads = new HashMap<String, UploadObject>();
    /**
     * Pairs a scaled-down bitmap with its original so both can be looked up by one path in
     * tempBitmaps.
     */
    public static class WorkingBitmap{
        public Bitmap scaledDown;
        public Bitmap original;
        public WorkingBitmap(Bitmap s,Bitmap o){
            scaledDown = s;
            original = o;
        }

        public WorkingBitmap(){

        }
    }

    /**
     * Keyed by image path; adding the same path again replaces the earlier pair.
     */
    public HashMap<String,WorkingBitmap> tempBitmaps = new HashMap<String, WorkingBitmap>();

    public void addtempBitmaps(String path,WorkingBitmap bmInfo){
        tempBitmaps.put(path, bmInfo);
    }

    public void addUploadRequest(String path, UploadObject obj){
        uploads.put(path, obj);
    }
    public void removeFromUploadRequest(String path){
        uploads.remove(path);
    }
    /**
     * Used to start PostCreationService and to show toasts, so it must stay valid while uploads
     * and the picture update finish.
     */
    Context context;


    public CommonUploadData(Context context) {
        super();
        this.context = context;
    }

    /**
     * Text posts need no file id, so the service starts at once without any pairing step.
     */
    public void setUploadObjectDetailsText(String media,
                                           String category, String images, long portfolio, String sTitle,
                                           String[] tagsList, String textContent) {

        UploadObject uploadObject = new UploadObject();
        uploadObject.media = media;
        uploadObject.category = category;
        uploadObject.images = images;
        uploadObject.portfolio = portfolio;
        uploadObject.sTitle = sTitle;
        uploadObject.tagsList = tagsList;
        uploadObject.textContent = textContent;
        Intent mServiceIntent = new Intent(context, PostCreationService.class);
        mServiceIntent.putExtra("uploadObject", uploadObject);
        context.startService(mServiceIntent);
    }

    /**
     * Details half of the file-based pairing. Example: the id arrives first and is saved with
     * finalImagePath set; these details then find uploadedFileId non-null, start the service and
     * delete the file. If details arrive first, they are saved and imageUploadIdUseSerDes
     * completes the pair.
     */
    public static void imageUploadDetailsUseSerDes(Context ctx, String fp, String media,
                                           String category, String images, long portfolio, String sTitle,
                                           String[] tagsList, String textContent,int share_with) {
        // A missing file means no id has arrived yet, so a fresh object is built that carries only
        // the path.
        UploadObject uploadObject = null;
        try {
            uploadObject = MyUtil.deserializeObject(ctx, fp+"_ser", UploadObject.class);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            uploadObject = new UploadObject();
            uploadObject.finalImagePath = fp;
        }
        // Handles deserializeObject returning null rather than throwing.
        if(uploadObject == null){
            uploadObject = new UploadObject();
            uploadObject.finalImagePath = fp;
        }

        uploadObject.media = media;
        uploadObject.category = category;
        uploadObject.images = images;
        uploadObject.portfolio = portfolio;
        uploadObject.sTitle = sTitle;
        uploadObject.tagsList = tagsList;
        uploadObject.textContent = textContent;
        uploadObject.shareWith = share_with;
        // A non-null file id means the image upload already finished, so this call is the second
        // half of the pair.
        if(uploadObject.uploadedFileId != null){
            Intent mServiceIntent = new Intent(ctx, PostCreationService.class);
            mServiceIntent.putExtra("uploadObject", uploadObject);
            mServiceIntent.putExtra("share_with",share_with);
            ctx.startService(mServiceIntent);
            // The file is removed once the service has the object, so a later call for the same
            // path starts from scratch.
            new File(fp+"_ser").delete();
        }else{
            MyUtil.serializeObject(ctx, fp+"_ser", uploadObject);
            // Sets a shared-preference flag so the upload progress can be shown while waiting for
            // the file id.
            TTLSharedPreference.setOtherTtlFlags(TTLConstants.SHOW_UPLOAD_PROGRESS);
        }
    }

    /**
     * In-memory form of the details half, pairing through the uploads map instead of a file.
     */
    public void imageUploadDetailsUseAppCtx(String fp, String media,
                                                   String category, String images, long portfolio, String sTitle,
                                                   String[] tagsList, String textContent){
        UploadObject uploadObject = null;
        // An entry already present was stored by imageUploadIdUseAppCtx, so it may already carry
        // the file id.
        if(uploads.containsKey(fp)){
            uploadObject = uploads.get(fp);
        }else{
            uploadObject = new UploadObject();
            uploadObject.finalImagePath = fp;
        }

        uploadObject.media = media;
        uploadObject.category = category;
        uploadObject.images = images;
        uploadObject.portfolio = portfolio;
        uploadObject.sTitle = sTitle;
        uploadObject.tagsList = tagsList;
        uploadObject.textContent = textContent;
        // The entry is not removed from uploads after the service starts.
        if(uploadObject.uploadedFileId != null){
            Intent mServiceIntent = new Intent(context, PostCreationService.class);
            mServiceIntent.putExtra("uploadObject", uploadObject);
            context.startService(mServiceIntent);
        }else{
            addUploadRequest(fp, uploadObject);
            setShowUploadProgress(true);
        }
    }

    private String uploadedDpid;
    private String uploadedDpFilePath;
    public JSONObject dpChange;

    /**
     * Uses the SerDes mechanism to save the upload details, starting the upload service once the file id is known.
     */
    public void setUploadObjectDetailsImage(String final_path,String media,
                                            String category, String images, long portfolio, String sTitle,
                                            String[] cats, String textContent, int shareWith){
        String fp= final_path;
        imageUploadDetailsUseSerDes(context,fp, media, category, images, portfolio, sTitle, cats, textContent, shareWith);

    }

    /**
     * Id half of the file-based pairing; a saved object whose finalImagePath is set already holds
     * the details, so the id completes it.
     */
    public static void imageUploadIdUseSerDes(Context ctx, String fp,String uploadedFileId){
        UploadObject uploadObject = null;
        try {
            uploadObject = MyUtil.deserializeObject(ctx, fp+"_ser", UploadObject.class);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            uploadObject = new UploadObject();
        }
        if(uploadObject == null){
            uploadObject = new UploadObject();
        }
        // Both save paths set finalImagePath, so an object read from the file always passes this
        // check, while a fresh object built after a missing file does not.
        if(uploadObject.finalImagePath != null){
            uploadObject.uploadedFileId = uploadedFileId;
            Intent mServiceIntent = new Intent(ctx, PostCreationService.class);
            mServiceIntent.putExtra("uploadObject", uploadObject);
            mServiceIntent.putExtra("share_with", uploadObject.shareWith);
            ctx.startService(mServiceIntent);
            new File(fp+"_ser").delete();
        }else{
            // Saved with the path as well, so the details call later finds the id and starts the
            // service.
            uploadObject.finalImagePath = fp;
            uploadObject.uploadedFileId = uploadedFileId;
            MyUtil.serializeObject(ctx, fp+"_ser", uploadObject);
        }
    }

    /**
     * In-memory id half: with a map entry present, the service starts straight away with whatever
     * details that entry holds.
     */
    public void imageUploadIdUseAppCtx(String fp, String uploadedFileId){
        if(uploads.containsKey(fp)){
            UploadObject uploadObject = null;
            uploadObject = uploads.get(fp);
            uploadObject.uploadedFileId = uploadedFileId;
            Intent mServiceIntent = new Intent(context, PostCreationService.class);
            mServiceIntent.putExtra("uploadObject", uploadObject);
            context.startService(mServiceIntent);
        }else{
            UploadObject uploadObject = null;
            uploadObject = new UploadObject();
            uploadObject.finalImagePath = fp;
            uploadObject.uploadedFileId = uploadedFileId;
            addUploadRequest(fp, uploadObject);
        }
    }

    /**
     * Routes to the file-based pairing, not the in-memory map.
     */
    public static void setUploadObjectFileId(Context ctx, String fp, String uploadedFileId){
        imageUploadIdUseSerDes(ctx,fp,uploadedFileId);
    }

    /**
     * Set only by imageUploadDetailsUseAppCtx while waiting for a file id; it is not cleared here.
     */
    private boolean showUploadProgress = false;

    public boolean isShowUploadProgress() {
        return showUploadProgress;
    }

    public void setShowUploadProgress(boolean showUploadProgress) {
        this.showUploadProgress = showUploadProgress;
    }


    //Boolean to check flag for change dp
    private boolean dpUploaded = false;

    /**
     * Id half of the display picture change; with the profile changes already waiting in dpChange,
     * the update is sent now.
     */
    public void dpUploaded(String fp, String fileid){
        uploadedDpid = fileid;
        uploadedDpFilePath =  fp;

        // dpChange is set only by changeDisplayPic when the picture had not been uploaded yet.
        if(dpChange != null){
            try {
                OAuthProvider.updateInfo(dpChange,uploadedDpid, "https://app-api.example/api/v2/me/settings/changeBasicInformation", new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int callCode, boolean receivedPositiveResponse) {
                        // Both outcomes reset the shared state, so the next picture change starts
                        // its wait again.
                        dpChange = null;
                        uploadedDpid = null;
                        dpUploaded = false;
                        // Success needs the reply to carry call code 23 and be positive; the own
                        // profile is then reloaded so it shows the new picture.
                        if(callCode == 23 && receivedPositiveResponse){
                            Toast.makeText(context, "Update Successfully", Toast.LENGTH_SHORT).show();
                            MyUtil.loadMeProfile();

                        }else{
                            Toast.makeText(context, "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 23);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // No changes are waiting yet, so the flag tells changeDisplayPic to send its JSON at
            // once.
            dpUploaded = true;
        }
    }

    /**
     * JSON half of the display picture change: sent at once if the picture id is known, otherwise
     * kept in dpChange for dpUploaded.
     */
    public void changeDisplayPic(JSONObject json){
        if(dpUploaded){
            //change now
            try {
                OAuthProvider.updateInfo(json,uploadedDpid, "https://app-api.example/api/v2/me/settings/changeBasicInformation", new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int callCode, boolean receivedPositiveResponse) {
                        dpChange = null;
                        uploadedDpid = null;
                        dpUploaded = false;
                        if(callCode == 23 && receivedPositiveResponse){
                            Toast.makeText(context, "Update Successfully", Toast.LENGTH_SHORT).show();
                            MyUtil.loadMeProfile();
                        }else{
                            Toast.makeText(context, "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 23);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            // Replaces any earlier waiting JSON, so only the latest changes are sent.
            dpChange = json;
        }
    }
}

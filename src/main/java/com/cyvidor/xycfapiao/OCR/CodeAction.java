/*
 * Turns a chosen invoice input mode into a permission request followed by the matching picker,
 * camera, list screen, PDF chooser or link dialog. The single-image modes pass the first photo's
 * path to SmartCropperActivity, and the batch modes start FFImgListActivity with a "type" extra.
 * The PDF and link modes end in one pipeline. The first page is rendered to a bitmap and saved as
 * a PNG in the app files directory. That file is passed through ImgUtil.convertBitmap2Jpg and then
 * to OCRSDK.startFapiao, and a successful result opens FFDetailActivity with the invoice ID. The
 * singleton's mIntent and mPdfImgPath fields are shared by all these flows, and each call
 * overwrites them.
 */
package com.cyvidor.xycfapiao.OCR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.Activity.FFDetailActivity;
import com.cyvidor.xycfapiao.Activity.FFImgListActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Fapiao.SmartCropperActivity;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.ImgUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Eager singleton: the private constructor leaves getInstance as the only way to reach the shared
 * instance and its fields.
 */
public class CodeAction {
    /**
     * Holds the intent built most recently, whether by the batch-list paths or by openWeb.
     */
    private Intent mIntent;
    /**
     * Holds the image last made from a PDF. It first holds the PNG path, then whatever path
     * convertBitmap2Jpg returns, which is the path handed to OCR.
     */
    private String mPdfImgPath;
    /**
     * Keeps the most recent download thread; each link download replaces it.
     */
    private Thread mThread;

    private static final CodeAction ourInstance = new CodeAction();

    public static CodeAction getInstance() {
        return ourInstance;
    }

    private CodeAction() {
    }

    /**
     * Stores the mode before any permission prompt, so it is set even when the user refuses. Enum
     * toString is not overridden, so PDF stores the constant name "PDF", not its display name.
     */
    public void doAction(final Activity context, FaPiaoEnum fpe) {
        DataUtil.codeSrcType=fpe.toString();
        switch (fpe) {
            case Png:
                // On a refusal this path shows no toast, unlike PngList.
                YYPerUtils.sdMIThree(context, "选择本地图片进行发票识别需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean value, String err) {
                        if (value) {
                            YYChoseSDK.getInstance(context).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean value) {
                                    // Only the first photo is used; its path goes to
                                    // SmartCropperActivity, which carries the flow on.
                                    SmartCropperActivity.crop(context, photos.get(0).path);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }


                    }
                });


                break;
            case PngList:
                YYPerUtils.sdMIThree(context, "选择本地图片进行发票识别需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean value, String err) {
                        if (value) {
                            // The "type" extra separates this path ("pic") from CameraList
                            // ("camera"); both open the same list screen.
                            mIntent = new Intent(context, FFImgListActivity.class);
                            mIntent.putExtra("type", "pic");
                            context.startActivity(mIntent);
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                        }

                    }
                });

                break;
            case Camera:

                // The camera paths ask through cameraThree instead of the storage request used for
                // picking images.
                YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照识别发票，提取发票内容", new OnPerListener() {
                    @Override
                    public void result(boolean value, String err) {
                        if (value) {
                            YYChoseSDK.getInstance(context).camera(new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean value) {
                                    SmartCropperActivity.crop(context, photos.get(0).path);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }

                    }
                });

                break;
            case CameraList:
                YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照识别发票，提取发票内容", new OnPerListener() {
                    @Override
                    public void result(boolean value, String err) {
                        if (value) {

                            mIntent = new Intent(context, FFImgListActivity.class);
                            mIntent.putExtra("type", "camera");
                            context.startActivity(mIntent);

                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "缺少必要权限");
                        }

                    }
                });


                break;
            case PDF:
                // PDF import asks through sdThree, not the sdMIThree call used by the image paths.
                YYPerUtils.sdThree(context, "选择本地PDF文件进行发票识别需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean value, String err) {
                        if (value) {
                            openFile(context);
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限！");
                        }

                    }
                });


                break;

            case URL:
                // The typed text does not have to be a bare link, because the links are pulled out
                // of it by the regex below.
                YYSDK.getInstance().showEdit(context, "请输入发票链接",
                        "必须为可下载pdf文件的发票链接",
                        "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                Pattern p = null;
                                Matcher m = null;
                                if (!TextUtils.isEmpty(text)) {
                                    // Matches http, https or ftp, then "://", a host of two or
                                    // more dot-separated labels of word characters, hyphens or
                                    // underscores, and an optional path. A host with no dot cannot
                                    // match. Java's \w covers ASCII only, so surrounding Chinese
                                    // text ends a match.
                                    String regex = "(http|ftp|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
                                    p = Pattern.compile(regex);
                                    m = p.matcher(text);
                                    List<String> urlSet = new ArrayList<>();
                                    while (m.find()) {
                                        urlSet.add(m.group(0));
                                    }
                                    if (urlSet.size()>0) {

                                        // When the text holds several links, only the first match
                                        // is downloaded.
                                        String webUrl=urlSet.get(0);

                                        downMethod(context, webUrl);
                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                    }

                                } else {
                                    YYSDK.toast(YYSDK.YToastEnum.err, "没发现匹配结果");
                                }

                            }
                        });

                break;
            default:
                break;
        }

    }


    public void openFile(final Activity context) {
        // Asks for one "pdf" file. If the picker reports failure, nothing is shown.
        YYPickSDK.getInstance(context).choseFile("pdf", 1, false, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean value, String err, List<String> paths) {
                if (value) {
                    String path = paths.get(0);

                    if (!TextUtils.isEmpty(path)) {
                        // Only the first page of the chosen PDF is used for recognition.
                        Bitmap bm = pdfToPng(new File(path));
                        // When the PDF cannot be rendered, a toast says so and no OCR runs.
                        if (bm != null) {
                            final File file;
                            try {
                                // Each import gets a new ID-based name in the files directory, so
                                // earlier images are not overwritten.
                                file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                                if (!file.exists()) {
                                    // The parent directory and the empty file are created before
                                    // the bitmap is written into it.
                                    new File(file.getParent()).mkdirs();
                                    file.createNewFile();
                                }
                                mPdfImgPath = ImgUtil.saveBitmpToFilePng(bm, file);
                                // The PNG is decoded again and passed to convertBitmap2Jpg, and
                                // the path it returns is the one given to OCR.
                                mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath), mPdfImgPath);


                                OCRSDK.getInstance().startFapiao(context, mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                                    @Override
                                    public void result(boolean value, final FaPiaoBean fapiaoBean, String log) {

                                        // The OCR callback may arrive off the main thread, so
                                        // hiding the dialog and starting the activity are posted
                                        // to the UI thread. A failed recognition opens no detail
                                        // screen.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The loading dialog is hidden whether recognition
                                                // succeeds or fails.
                                                LoadingDialog.hidden();
                                                if (value) {
                                                    Intent intent = new Intent(context, FFDetailActivity.class);
                                                    // The detail screen is given only the recognized
                                                    // invoice's ID, read from the returned bean.
                                                    intent.putExtra("faPiaoID", fapiaoBean.getFaPiaoID());
                                                    context.startActivity(intent);
                                                }

                                            }
                                        });


                                    }
                                });
                            } catch (IOException e) {
                                // If creating or saving the image fails, the error is only printed
                                // and no recognition starts.
                                e.printStackTrace();
                            }

                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "无法读取！");
                        }

                    } else {
                        YYSDK.toast(YYSDK.YToastEnum.err, "无法读取！");
                    }
                }


            }
        });


    }

    /**
     * Scans every installed package, as returned with flags 0, for an exact name match. It returns
     * false when the list is null or holds no match.
     */
    public boolean checkPackName(Context context, String packName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packName)) {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Resolving the file name makes a blocking HTTP call, so that step and the download start run
     * on a new thread rather than the caller's.
     */
    private void downMethod(final Activity context, final String url) {
        YYSDK.toast(YYSDK.YToastEnum.info, "正在下载发票……");
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Redirects are followed, so the name is the last segment of the final URL. A
                // final URL ending in "/" gives an empty name, which sends the user to the browser
                // instead.
                String name = getFileName(url);
                if (!TextUtils.isEmpty(name)) {
                    // Lowercasing turns a final segment such as "Invoice.PDF" into "invoice.pdf",
                    // the name the download is saved under.
                    name = name.toLowerCase();
                    File dirPath = MyApp.getContext().getFilesDir();
                    // The link is fetched a second time, and this request saves the body to the
                    // files directory.
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new FileCallBack(dirPath.getAbsolutePath(), name) {
                                @Override
                                public void inProgress(float progress, long total) {

                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    // If the download fails, the link is opened in a browser
                                    // instead.
                                    YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                                    openWeb(context, url);

                                }

                                @Override
                                public void onResponse(File response) {
                                    YYSDK.toast(YYSDK.YToastEnum.success, "下载成功！");
                                    // The downloaded file is treated as a PDF whatever its content
                                    // type; pdfToPng returns null for non-PDF data, and the flow
                                    // then stops with a toast.
                                    pdfToPngAndCode(context, response);

                                }
                            });
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "此链接没有内容可下载，正为您尝试打开目标网页！");
                    openWeb(context, url);
                }

            }
        };
        mThread.start();
    }

    /**
     * Runs the same render, save, convert and OCR steps as openFile. A null file is ignored
     * without a message.
     */
    private void pdfToPngAndCode(final Activity context, File file) {
        if (file != null) {
            Bitmap bm = pdfToPng(file);
            final File png;
            if (bm != null) {
                try {
                    png = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                    if (!png.exists()) {
                        new File(png.getParent()).mkdirs();
                        png.createNewFile();
                    }
                    mPdfImgPath = ImgUtil.saveBitmpToFilePng(bm, png);
                    mPdfImgPath = ImgUtil.convertBitmap2Jpg(BitmapFactory.decodeFile(mPdfImgPath), mPdfImgPath);

                    OCRSDK.getInstance().startFapiao(context, mPdfImgPath, new OCRSDK.OnFapiaoListener() {
                        @Override
                        public void result(boolean value, final FaPiaoBean fapiaoBean, String log) {

                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    if (value) {
                                        Intent intent = new Intent(context, FFDetailActivity.class);
                                        intent.putExtra("faPiaoID", fapiaoBean.getFaPiaoID());
                                        context.startActivity(intent);
                                    }

                                }
                            });


                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                YYSDK.toast(YYSDK.YToastEnum.err, "无法读取！");
            }

        }
    }

    /**
     * 请求链接后取最终地址的最后一段作为文件名
     *
     * @param url
     * @return
     */
    public String getFileName(String url) {
        // Returns null when the URL is empty or the request throws IOException.
        String mfilename = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // The body is not read; only the final URL is used, then the response is closed.
                Response response = client.newCall(request).execute();
                // In OkHttp, the response's request is the last one made after redirects, so this
                // is the final address.
                HttpUrl u = response.request().url();
                if (u != null) {
                    String temStr = u.toString();
                    // Everything after the last slash is kept, query included: a final URL ending
                    // in "/get?id=7" yields "get?id=7".
                    mfilename = temStr.substring(temStr.lastIndexOf("/") + 1);
                }
                // The body is never read; closing the response frees its connection.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mfilename;
    }

    /**
     * Hands the link to whatever app handles ACTION_VIEW. If no app can open it, the exception is
     * caught and printed.
     */
    public void openWeb(Context context, String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri uri = Uri.parse(url);
            mIntent.setData(uri);
            context.startActivity(mIntent); // 启动浏览器
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders every page but returns only the first. It returns null when the PDF cannot be
     * opened, has no pages, or fails while rendering page 0.
     */
    private static Bitmap pdfToPng(File file) {
        PdfRenderer renderer = null;
        Bitmap[] bitmaps = null;
        try {
            // The file is opened read-only; PdfRenderer throws for data that is not a readable
            // PDF, which the catch below absorbs.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            Bitmap bitmap;
            final int pageCount = renderer.getPageCount();
            bitmaps = new Bitmap[pageCount];
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Bitmap size equals the page size in PDF points, so an A4 page of 595 by 842
                // points gives a 595 by 842 pixel bitmap.
                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // A null clip and a null transform scale the whole page to fill the bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps[i] = bitmap;
                // Each page is closed before the next is opened, because PdfRenderer allows only
                // one open page at a time.
                page.close();
            }
            renderer.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return inside finally decides the result even after an exception. If page 0 was
            // rendered before a later page failed, that bitmap is still returned.
            if (bitmaps != null && bitmaps.length > 0) {
                return bitmaps[0];
            } else {
                return null;
            }
        }
    }
}

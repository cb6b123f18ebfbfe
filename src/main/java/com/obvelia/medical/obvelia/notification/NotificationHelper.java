/*
 * Turns a notification's navigation type and comma-separated payload into an Intent for the
 * matching screen. Each case fills extras and may set static fields on the destination or helper
 * classes, since some screens get their parameters that way rather than through extras. The helper
 * then either starts the activity itself and returns null, or hands back the Intent for the caller
 * to launch. The directNavigation argument picks between these, and outsideIntent adds
 * FLAG_ACTIVITY_NEW_TASK when starting directly. Set outsideIntent before calling nextIntent.
 */
package com.obvelia.medical.obvelia.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvelia.medical.obvelia.ApplicationController;
import com.obvelia.medical.obvelia.Constant.Constant;
import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.Ecommerce;
import com.obvelia.medical.obvelia.MCQBankTakeTest;
import com.obvelia.medical.obvelia.MainActivity;
import com.obvelia.medical.obvelia.ReferAndEarn;
import com.obvelia.medical.obvelia.SignUpUserCredentials;
import com.obvelia.medical.obvelia.Srp;
import com.obvelia.medical.obvelia.VideoActivity;
import com.obvelia.medical.obvelia.WebView;
import com.obvelia.medical.obvelia.YouTubeActivity;
import com.obvelia.medical.obvelia.blog.Blog;
import com.obvelia.medical.obvelia.model.User;
import com.obvelia.medical.obvelia.packages.Packages;
import com.obvelia.medical.obvelia.prepare.TakeTest;
import com.obvelia.medical.obvelia.prepare.Topic_Data_Activity;
import com.obvelia.medical.obvelia.srp.fragment.srpSecondFragment;
import com.obvelia.medical.obvelia.testSeries.Analysis;
import com.obvelia.medical.obvelia.util.Config;

public class NotificationHelper {

    /**
     * Read only on the start-it-now path (directNavigation == 0). A value of 1 adds
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when the start comes from outside an Activity
     * task. The default 0 leaves the intent's flags alone.
     */
    public int outsideIntent = 0;

    /**
     * Returns null when the activity was started here or the navType is unknown, and otherwise
     * returns the built Intent. navUrl holds positional fields split on commas, and each case
     * reads only the indexes it needs. An index past the last field throws
     * ArrayIndexOutOfBoundsException, which only the playstore case catches. mainActivity must be
     * non-null except in the postSignup and VideoStart cases, which fall back to context.
     */
    public Intent nextIntent(String navType, String navTitle, String navUrl, Activity mainActivity, String deviceToken, int directNavigation, Context context) {

        Intent intent = null;
        // A Java string switch calls hashCode on navType, so a null navType throws
        // NullPointerException rather than reaching default.
        switch (navType) {

            case "AnalysisViewController":

                // Expects at least "paperId,paperName": for "42,Mock 1" the extras get paperId
                // "42" and paperName "Mock 1".
                String[] paperData = navUrl.split(",");

                String paperId, paperName;
                paperId = paperData[0];
                paperName = paperData[1];
                intent = new Intent(mainActivity, Analysis.class);
                intent.putExtra("from", "0");
                intent.putExtra("paperId", paperId);
                intent.putExtra("paperName", paperName);


                // With directNavigation == 0 the Intent is consumed here and null comes back. Any
                // other value skips the start, and the Intent is returned unflagged, since
                // outsideIntent only matters on the direct path.
                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }
                return intent;


            case "openYoutubeVideo":
                intent = new Intent(mainActivity, YouTubeActivity.class);
                // The video code goes into a static field instead of an extra. It is set before
                // the direct-start check, so it is in place whichever path runs.
                Config.YOUTUBE_VIDEO_CODE = navUrl.split(",")[0];

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                // Breaking out of the switch reaches the final return intent, which behaves the
                // same as returning here.
                break;
            case "StartTestView":

                User userStartTest = new DataHandlerUser().getUser(mainActivity, deviceToken);

                // Only the first field is used for the id, but the paperName extra below also
                // needs a second field.
                paperId = navUrl.split(",")[0];

                // The paper id, email and phone pass through Uri.encode so commas, spaces or '+'
                // in them don't break the query string. The course id is an int and is appended as
                // is.
                String url = "https://exam.example/exam/initializeExam.php?" +
                        "paperID=" + Uri.encode(paperId) +
                        "&userEmail=" + Uri.encode(userStartTest.getEmail()) +
                        "&phone=" + Uri.encode(userStartTest.getPhone()) +
                        "&course=" + userStartTest.getCourseId() +
                        "&app=1" +
                        "&android=1" +
                        "&email=" + Uri.encode(userStartTest.getEmail());

                intent = new Intent(mainActivity, TakeTest.class);
                intent.putExtra("takeTest", url);
                intent.putExtra("paperId", paperId);
                intent.putExtra("paperName", navUrl.split(",")[1]);


                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;


            case "WebViewController":


                String[] webDataName = navUrl.split(",");
                String startUrl, title;
                startUrl = webDataName[0];
                title = webDataName[1];
                intent = new Intent(mainActivity, WebView.class);
                intent.putExtra("url", startUrl);
                intent.putExtra("title", title);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "openBrowser":

                // The whole navUrl is parsed as the URI without splitting, so a link containing
                // commas stays intact.
                Uri webpage = Uri.parse(navUrl);

                intent = new Intent(Intent.ACTION_VIEW, webpage);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                // The fromNotification marker is added only on the returned-Intent path, because
                // the direct path has already returned.
                intent.putExtra("fromNotification", "1");

                break;

            case "ArticleListStoryboard":

                intent = new Intent(mainActivity, Blog.class);
                // The list screen is told to open without a selected article by resetting
                // Blog.direct to 0. This keeps a value left over from an earlier SingleArticle
                // notification from carrying over.
                Blog.direct = 0;

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;


            case "SingleArticle":

                intent = new Intent(mainActivity, Blog.class);
                // The first field must parse as an int, or NumberFormatException escapes this
                // method. For example, "17,Title" sets Blog.direct to 17.
                Blog.direct = Integer.parseInt(navUrl.split(",")[0]);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "WebViewWithContent":

                String[] webData = navUrl.split(",");
                intent = new Intent(mainActivity, Blog.class);
                // Same handoff as SingleArticle, with only the first field used.
                Blog.direct = Integer.parseInt(webData[0]);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "SRPStory":

                intent = new Intent(mainActivity, Srp.class);
                intent.putExtra("dashBoardType", "srpDirect");
                intent.putExtra("srpId", "1");
                // SRPStory and SRPDetails build the same Intent and differ only in this static
                // value. Here it is 0, while SRPDetails parses the first payload field into it.
                srpSecondFragment.directCity = 0;

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "SRPDetails":

                intent = new Intent(mainActivity, Srp.class);
                intent.putExtra("dashBoardType", "srpDirect");
                intent.putExtra("srpId", "1");
                // Throws NumberFormatException for a non-numeric first field, because nothing
                // catches it here.
                srpSecondFragment.directCity = Integer.parseInt(navUrl.split(",")[0]);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "ReferAndEarnViewController":

                intent = new Intent(mainActivity, ReferAndEarn.class);
                // Both ReferAndEarn cases open the same activity, and only this refer extra tells
                // them apart: 1 here, 0 in EarnPrepcashViewController.
                intent.putExtra("refer", 1);


                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "EarnPrepcashViewController":

                intent = new Intent(mainActivity, ReferAndEarn.class);
                intent.putExtra("refer", 0);


                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "postSignup":

                // This case may run with no Activity, so it builds from context and starts through
                // context when mainActivity is null. The two branches are otherwise identical.
                if(mainActivity != null) {

                    intent = new Intent(mainActivity, SignUpUserCredentials.class);
                    // Extras and static login flags are filled only when a stored user exists.
                    // Otherwise the Intent opens SignUpUserCredentials with no extras.
                    User user = ApplicationController.getInstance().getUserPropertiesObvelia().getUser();

                    if (user != null) {
                        intent.putExtra("email", user.getEmail());
                        intent.putExtra("apiKey", user.getApiKey());
                        intent.putExtra("fromLogin", 1);
                        SignUpUserCredentials.loginSingup = 1;
                        SignUpUserCredentials.getBackPressed = 0;
                    }

                    if (directNavigation == 0) {
                        if (outsideIntent == 1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mainActivity.startActivity(intent);
                        return null;
                    }

                    intent.putExtra("fromNotification", "1");
                }else{

                    intent = new Intent(context, SignUpUserCredentials.class);
                    User user = ApplicationController.getInstance().getUserPropertiesObvelia().getUser();

                    if (user != null) {
                        intent.putExtra("email", user.getEmail());
                        intent.putExtra("apiKey", user.getApiKey());
                        intent.putExtra("fromLogin", 1);
                        SignUpUserCredentials.loginSingup = 1;
                        SignUpUserCredentials.getBackPressed = 0;
                    }

                    if (directNavigation == 0) {
                        if (outsideIntent == 1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        return null;
                    }

                    intent.putExtra("fromNotification", "1");

                }

                break;

            case "playstore":

                try {
                    String packageName = navUrl.split(",")[0];
                    // The first payload field is the package id, so "com.example.app,x" opens the
                    // store page for com.example.app.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

                    if (directNavigation == 0) {
                        if (outsideIntent == 1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mainActivity.startActivity(intent);
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }

                break;

            case "PrepareViewControllerScreen":

                intent = new Intent(mainActivity, Topic_Data_Activity.class);
                // Sets the static refresh flag to 1 before opening, while VideoStart clears it to
                // 0.
                Topic_Data_Activity.refresh = 1;

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "VideoStart":

                if(mainActivity != null) {

                    String[] videoData = navUrl.split(",");

                    // Cleared before the user lookup so the flag is reset even when the
                    // MainActivity branch is taken.
                    Topic_Data_Activity.refresh = 0;

                    User user = new DataHandlerUser().getUser(mainActivity, deviceToken);

                    // Course ids below 5 go to the video screen with the first field as a string
                    // subjectId, and any other course goes to MainActivity instead. For example,
                    // course 3 opens VideoActivity and course 5 opens MainActivity.
                    if (user.getCourseId() < 5) {
                        intent = new Intent(mainActivity, VideoActivity.class);
                        try {
                            intent.putExtra("subjectId", videoData[0]);
                            intent.putExtra("paper", "0");
                            // The video id and paper flag are also kept in Constant's static
                            // fields alongside the extras.
                            Constant.videoID = videoData[0];
                            Constant.paperIs = 0;
                        } catch (NumberFormatException e) {
                            intent.putExtra("subjectId", 0);

                        }
                    } else {
                        intent = new Intent(mainActivity, MainActivity.class);
                    }

                    if (directNavigation == 0) {
                        if (outsideIntent == 1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        mainActivity.startActivity(intent);
                        return null;
                    }

                    intent.putExtra("fromNotification", "1");
                }else{

                    String[] videoData = navUrl.split(",");

                    Topic_Data_Activity.refresh = 0;

                    // Same as the Activity branch, but both the lookup and the Intent use context.
                    User user = new DataHandlerUser().getUser(context, deviceToken);

                    if (user.getCourseId() < 5) {
                        intent = new Intent(context, VideoActivity.class);
                        try {
                            intent.putExtra("subjectId", videoData[0]);
                            intent.putExtra("paper", "0");
                            Constant.videoID = videoData[0];
                            Constant.paperIs = 0;
                        } catch (NumberFormatException e) {
                            intent.putExtra("subjectId", 0);

                        }
                    } else {
                        intent = new Intent(context, MainActivity.class);
                    }

                    if (directNavigation == 0) {
                        if (outsideIntent == 1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        context.startActivity(intent);
                        return null;
                    }

                    intent.putExtra("fromNotification", "1");

                }

                break;

            case "BooksListViewController":

                // An empty string marks the plain book list. This also replaces any id left in the
                // static field by an earlier SingleBookList notification.
                Ecommerce.ecommerceDirect = "";

                intent = new Intent(mainActivity, Ecommerce.class);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "SingleBookList":

                String[] edata = navUrl.split(",");
                // Passes the first payload field through the static field, with no parsing.
                Ecommerce.ecommerceDirect = edata[0];

                intent = new Intent(mainActivity, Ecommerce.class);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "MCQViewStart":

                String[] mcqData = navUrl.split(",");

                DataHandlerUser dataHandlerUser = new DataHandlerUser();
                dataHandlerUser.getUser(mainActivity, deviceToken);

                intent = new Intent(mainActivity, MCQBankTakeTest.class);
                Log.d("subject id is", mcqData[0]);
                try {
                    // Needs four fields, and the heading extras read them in reverse order. For
                    // "12,x,Anatomy,Bones", subjectId is 12, headInf is "Bones" and subHeadInf is
                    // "Anatomy". Field 1 is not read.
                    intent.putExtra("subjectId", Integer.parseInt(mcqData[0]));
                    intent.putExtra("headInf", mcqData[3]);
                    intent.putExtra("subHeadInf", mcqData[2]);

                } catch (NumberFormatException e) {
                    intent.putExtra("subjectId", 0);
                    intent.putExtra("headInf", "");
                    intent.putExtra("subHeadInf", "");
                }

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            case "PackagesListStoryboard":

                intent = new Intent(mainActivity, Packages.class);
                intent.putExtra("dashBoardType", "packages");

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                return intent;

            case "SinglePackage":

                intent = new Intent(mainActivity, Packages.class);
                intent.putExtra("dashBoardType", "packagesDirect");
                // The package id is passed as a string extra, and dashBoardType "packagesDirect"
                // tells Packages to open it instead of the full list.
                intent.putExtra("packageId", navUrl.split(",")[0]);

                if (directNavigation == 0) {
                    if (outsideIntent == 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(intent);
                    return null;
                }

                break;

            default:
                // Unknown navigation types produce no Intent and start nothing.
                return null;
        }

        // Reached by the cases that break instead of returning. On the direct path they have
        // already returned null, so this returns the Intent, with the fromNotification extra where
        // that case added it.
        return intent;

    }


}

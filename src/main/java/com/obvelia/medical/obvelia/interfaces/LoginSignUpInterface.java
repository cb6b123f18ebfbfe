/*
 * Each method is one outcome a login or sign-up step can report: an error or reply, the next panel
 * or list to show, the device or country dialog, or leaving for the dashboard or the details
 * screen.
 */
package com.obvelia.medical.obvelia.interfaces;

import com.obvelia.medical.obvelia.model.Country;
import com.obvelia.medical.obvelia.model.Get_Device_Info;
import com.obvelia.medical.obvelia.model.User;

import java.util.ArrayList;

/** What LoginViewModel tells the screen that drives it. */
public interface LoginSignUpInterface {

    void onClickContinue();

    void isClickable();

    void onClickEmail();

    void onError(String message);

    void onApiResponse(boolean status);

    void openOTpDialog();

    void nextFragment();

    void goToDashBoard(User user);

    void goToDetailsScreen(int mode, String apiKey, String email, int isIndia);

    void Device_Info_Dialog(ArrayList<Get_Device_Info> devices, String email);

    void selectDialog(ArrayList<Country> countries);

    void continueAfterDeviceWarning();
}

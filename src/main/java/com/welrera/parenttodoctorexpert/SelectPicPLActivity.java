package com.welrera.parenttodoctorexpert;

/**
 * 认证资料的图片选择，与SelectPicActivity相同
 */
public class SelectPicPLActivity extends SelectPicActivity {
}

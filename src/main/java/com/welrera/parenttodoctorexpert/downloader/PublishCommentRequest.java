package com.welrera.parenttodoctorexpert.downloader;

/**
 * Holds no members.
 */
public class PublishCommentRequest {}

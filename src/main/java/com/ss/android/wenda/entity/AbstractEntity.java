package com.ss.android.wenda.entity;

import com.ss.android.image.Image;

import java.util.List;

/** content_abstract of an answer: its plain text and images. */
public class AbstractEntity {
    public String text;
    public List<Image> large_image_list;
    public List<Image> thumb_image_list;
}

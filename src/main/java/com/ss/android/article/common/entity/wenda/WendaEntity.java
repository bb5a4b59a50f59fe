package com.ss.android.article.common.entity.wenda;

public class WendaEntity {
}

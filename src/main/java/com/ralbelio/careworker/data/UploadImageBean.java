/*
 * Holds the single file address returned after an image upload. It stays null if the JSON lacks
 * "fileUrl".
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 上传图片结果
 */
public class UploadImageBean implements Serializable {
    @JsonProperty("fileUrl")
    private String fileUrl;//文件地址

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}

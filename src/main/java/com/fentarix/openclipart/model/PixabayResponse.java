package com.fentarix.openclipart.model;

import java.util.List;

import lombok.Data;

/**
 * The Pixabay API's JSON reply, both for a search and for a look-up by id.
 */
@Data
public class PixabayResponse {
    private int total;
    private int totalHits;
    private List<Hit> hits;

    @Data
    public static class Hit {
        private int id;
        private String previewURL;
        private String webformatURL;
        private String tags;
    }
}

package com.fentarix.openclipart.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One tile of the home grid. parentIndex is -1 for a top-level category and the parent's index for
 * a subcategory; subCategories is null for a leaf that opens a search.
 */
@Data
@AllArgsConstructor
public class CategoryItem {
    private String name;
    private String searchKeyword;
    private int imageResId;
    private int parentIndex;
    private List<CategoryItem> subCategories;

    public boolean hasSubcategories() {
        return subCategories != null && !subCategories.isEmpty();
    }
}

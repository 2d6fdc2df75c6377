package com.fentarix.openclipart.model;

/**
 * Return type of the older search/json/ calls of ApiInterface; no screen reads its fields.
 */
public class SearchData {
}

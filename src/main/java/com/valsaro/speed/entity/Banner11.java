/*
 * Groups Banner entries into a header, a body list and a footer under one bg_color string, through
 * plain getter and setter pairs with no checks.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;
import java.util.List;

public class Banner11 implements Serializable {
  String bg_color;
  Banner header;
  List<Banner> body;
  Banner footer;

  public String getBg_color() {
    return bg_color;
  }

  public void setBg_color(String bg_color) {
    this.bg_color = bg_color;
  }

  public Banner getHeader() {
    return header;
  }

  public void setHeader(Banner header) {
    this.header = header;
  }

  /**
   * Returns the stored list itself, so edits by the caller change this object.
   */
  public List<Banner> getBody() {
    return body;
  }

  public void setBody(List<Banner> body) {
    this.body = body;
  }

  public Banner getFooter() {
    return footer;
  }

  public void setFooter(Banner footer) {
    this.footer = footer;
  }

  @Override
  public String toString() {
    // Prints header, body and footer through Banner.toString; bg_color is not part of the string.
    return "Banner11{"
            + "header=" + header
            + ", body=" + body
            + ", footer=" + footer
            + '}';
  }
}

/*
 * Contract for dated list items, with a shared comparator that orders them by getDate and a shared
 * transformer constant.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Common interface for dated items
 */
public interface DatedItem3 {
  Comparator DATE_ORDER = new DatedItemDateKey();
  Transformer PRIMARY_KEY = new ActiveFlagFunction();

  FuzzyDate getDate();

  String getLabel();

  String getSubtitle();

  String getDetail();

  void refresh();

  boolean isReadOnly();

  void markAsRead();

  boolean isSelectable();

  String getTemplateUniqueId();
}

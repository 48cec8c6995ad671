/*
 * Maps ConsultationType constants by ordinal to switch case numbers 1 to 4, for SPAM, BOOKMARK,
 * ALL and ARCHIVED, so a switch over the enum can index this table.
 */
package unnamed;

import com.daltetix.consultation.consultation.ConsultationType;

public final class ConsultationTypeMapping {
  /**
   * Sized by the enum's value count; any constant not set below stays 0.
   */
  public static final int[] $SwitchMap$com$daltetix$consultation$consultation$ConsultationType = new int[ConsultationType.values().length];

  static {
    $SwitchMap$com$daltetix$consultation$consultation$ConsultationType[ConsultationType.SPAM.ordinal()] = 1;
    $SwitchMap$com$daltetix$consultation$consultation$ConsultationType[ConsultationType.BOOKMARK.ordinal()] = 2;
    $SwitchMap$com$daltetix$consultation$consultation$ConsultationType[ConsultationType.ALL.ordinal()] = 3;
    $SwitchMap$com$daltetix$consultation$consultation$ConsultationType[ConsultationType.ARCHIVED.ordinal()] = 4;
  }
}

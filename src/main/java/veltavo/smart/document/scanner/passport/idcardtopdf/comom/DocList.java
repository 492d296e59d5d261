/*
 * Keeps at most one Doc per createTime; adding a Doc whose createTime is already present only
 * bumps that entry's childrenCount.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.comom;

import java.util.ArrayList;

public class DocList extends ArrayList<Doc> {
  /**
   * Routing add through addUnique makes it return false for a duplicate.
   */
  @Override
  public boolean add(Doc doc) {
    return addUnique(doc);
  }

  public boolean addUnique(Doc doc) {
    Doc existing = findByCreateTime(doc.getCreateTime());
    if (existing == null) {
      // A new entry starts its count at 1, overwriting any childrenCount the doc carried.
      doc.childrenCount = 1;
      return super.add(doc);
    } else {
      existing.childrenCount += 1;
    }
    return false;
  }

  private Doc findByCreateTime(long createTime) {
    for (Doc doc : this) {
      if (doc.getCreateTime() == createTime) {
        return doc;
      }
    }
    return null;
  }
}

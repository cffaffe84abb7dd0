/*
 * Callback through which a grade click is reported by its position.
 */
package cn.elrinix.jb.rankingBrand.fragment;

/**
 * cn.elrinix.jb.rankingBrand.fragment.OnGradeClickListener
 * <p>
 * OnGradeClickListener
 *
 */
public interface OnGradeClickListener {
    void gradeClickListener(int position);
}

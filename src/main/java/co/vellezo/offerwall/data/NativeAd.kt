package co.vellezo.offerwall.data

/**
 * Native 광고의 데이터 모델
 *
 * @property id 광고별 고유번호
 * @property title 광고 타이틀 텍스트
 * @property subtitle 광고 부가설명 텍스트
 * @property thumbImage 썸네일 이미지 URL
 * @property iconImage 아이콘 이미지 URL
 * @property reward 리워드 포인트
 * @property rewardText 리워드 텍스트
 */
class NativeAd(ad: Ad) {
    //광고별 고유번호
    var id: Int = ad.id

    // 광고 타이틀 텍스트
    var title: String = ad.title!!

    //광고 부가설명 텍스트
    var subtitle: String = ad.subtitle2!!

    //썸네일 이미지 URL
    var thumbImage: String? = ad.thumbOriginImage

    //아이콘 이미지 URL
    var iconImage: String? = ad.iconImage?.replace(".webp", ".jpg")

    //리워드 포인트
    var reward: Int = ad.reward

    //리워드 텍스트
    var rewardText: String? = ad.rewardText

    //광고 삽입 지면 slug
    var inventory: String? = null
}

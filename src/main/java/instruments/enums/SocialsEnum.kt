package instruments.enums

/**
 * Social networks offered for sign-in.
 */
enum class SocialsEnum {
    TWITTER,
    VK,
    FB
}

package mrz

/**
 * Only TD1 and TD3 are parsed. TD2 leaves all fields null.
 */
enum class MrzType {
    /**
     * Applies to IDs 1 (DNI)
     */
    TD1,

    /**
     * Applies to IDs 2
     */
    TD2,

    /**
     * Applies to Passports and Visas
     */
    TD3


}

package db

/**
 * Error of the onboarding SDK set-up (invalid configuration value, missing session data)
 */
class OnboardingException(message: String) : RuntimeException(message)

package ui.style

import android.view.Gravity
import app.resources2.ColorResources
import app.resources2.FontResources
import app.resources2.IconResources
import app.resources2.ImageResources

/**
 * Object that holds theming and styling properties for the UI components, including:
 * - Colors for various UI states and warnings
 * - Typography settings
 * - Text alignment options
 * - Icon and image resource mappings
 *
 * All properties are mutable.
 */
object ThemeStyle {
     /**
      * Title and primary colors start from the same colorPrimary resource but can change
      * independently.
      */
     var titleColor: Int = ColorResources.colorPrimary
      var titleFont: Int = FontResources.poppins_bold
      var defaultFont: Int = FontResources.poppins_regular
      /**
       * Several fonts share poppins_regular by default so each can be overridden on its own.
       */
      var nfcInfoFont: Int = FontResources.poppins_regular
      var regular: Int = FontResources.poppins_regular
      var italicFont: Int = FontResources.poppins_light
      /**
       * A Gravity value, not a View text-alignment constant; the default centers text.
       */
      var textAlignment: Int = Gravity.CENTER
      var primaryColor: Int = ColorResources.colorPrimary
      /**
       * Holds an ImageResources id rather than a color resource.
       */
      var warningErrorImageColor: Int = ImageResources.ic_warning_red

    /** Predefined background colors for different UI states */
    object BackgroundColors {
         var infoBackgroundColor: Int = ColorResources.colorDetectionNormal
         var errorBackgroundColor: Int = ColorResources.colorDetectionError
    }

    /** Collection of icon and image resources used throughout the UI */
    object IconImages {
        /**
         * Mixes IconResources and ImageResources ids, all stored as plain Int.
         */
        var iconFrontIDImage: Int = IconResources.iconDocumentFront
        var iconReverseIDImage: Int = IconResources.iconDocumentBack
        var iconSelfieImageAttr: Int = IconResources.iconSelfieImage
        var iconPassportImage: Int = ImageResources.ic_passport
        var iconNFCImage: Int = ImageResources.ic_nfc
        var tickImage: Int = ImageResources.check
    }
}

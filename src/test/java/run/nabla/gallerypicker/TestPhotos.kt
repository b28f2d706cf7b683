package run.nabla.gallerypicker

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.rules.TemporaryFolder

/** A new folder of PNG photos of the given sizes, named in that order. */
fun TemporaryFolder.photos(vararg sizes: Pair<Int, Int>): File = newFolder().also { folder ->
    sizes.forEachIndexed { index, (width, height) ->
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", File(folder, "photo$index.png"))
    }
}

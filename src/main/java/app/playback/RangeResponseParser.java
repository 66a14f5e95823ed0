/*
 * Validates an HTTP partial-content response for a byte-range request and reads its body, in one
 * of two modes chosen by kind. Kind 0 checks the reply against an exact range and the total from a
 * DownloadMeta, then returns the raw bytes. Any other kind checks against a range clamped to the
 * resource size and compares the total with a DownloadState's content length, then returns the
 * bytes with that total as a Range. Each failed check throws an IOException.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.functions.Function1;
import okhttp3.ResponseBody;

public final class RangeResponseParser implements Function1 {
   public final int kind;
   public final long rangeStart;
   public final long rangeEnd;
   public final Object state;

   public RangeResponseParser(long rangeStart, long rangeEnd, Object state, int kind) {
      this.kind = kind;
      this.rangeStart = rangeStart;
      this.rangeEnd = rangeEnd;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      try {
         switch (this.kind) {
            case 0:
               {
                  DownloadMeta meta = (DownloadMeta) this.state;
                  Response response = (Response) value;
                  Intrinsics.checkNotNullParameter(response, "response");
                  int code = response.code();
                  // Any status other than 206 is rejected, including a full 200 reply to a ranged
                  // request.
                  if (code != 206) {
                     throw new IOException("视频服务器不支持分段读取（HTTP " + code + "）");
                  }
                  Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                  String contentRange = response.header("Content-Range");
                  // A missing Content-Range header becomes empty text, which fails the pattern and
                  // ends in the malformed-response error below.
                  if (contentRange == null) {
                     contentRange = "";
                  }
                  Matcher matcher = pattern.matcher(contentRange);
                  Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                  Matcher match;
                  // matches() requires the whole header to fit, e.g. "bytes 0-1023/4096"; any
                  // extra text, or a "*" in place of the range, fails.
                  if (!matcher.matches()) {
                     match = null;
                  } else {
                     match = matcher;
                  }
                  if (match == null) {
                     throw new IOException("视频分段响应异常");
                  }
                  String first = (String) match.group(1);
                  String last = (String) match.group(2);
                  String total = (String) match.group(3);
                  long start = Long.parseLong(first);
                  long rangeStart = this.rangeStart;
                  if (start == rangeStart) {
                     long end = Long.parseLong(last);
                     long rangeEnd = this.rangeEnd;
                     if (end == rangeEnd && Long.parseLong(total) == meta.total) {
                        ResponseBody body = response.body();
                        if (body == null) {
                           throw new IOException("视频分段为空");
                        }
                        // Reads exactly the inclusive range length: rangeStart 0 and rangeEnd 1023
                        // read 1024 bytes. Okio's readByteArray throws EOFException if the body
                        // ends early.
                        return body.source().readByteArray(rangeEnd - rangeStart + 1L);
                     }
                  }
                  throw new IOException("视频分段范围不匹配");
               }
            default:
               {
                  DownloadState state = (DownloadState) this.state;
                  Response response = (Response) value;
                  Intrinsics.checkNotNullParameter(response, "response");
                  int code = response.code();
                  if (code != 206) {
                     throw new IOException("视频服务器不支持分段读取（HTTP " + code + "）");
                  }
                  Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                  String contentRange = response.header("Content-Range");
                  if (contentRange == null) {
                     contentRange = "";
                  }
                  Matcher matcher = pattern.matcher(contentRange);
                  Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                  Matcher match;
                  if (!matcher.matches()) {
                     match = null;
                  } else {
                     match = matcher;
                  }
                  if (match == null) {
                     throw new IOException("视频分段响应异常");
                  }
                  String first = (String) match.group(1);
                  String last = (String) match.group(2);
                  long total = Long.parseLong((String) match.group(3));
                  // Here rangeEnd is the first byte and rangeStart the requested last byte, clamped to the resource.
                  long end = Math.min(this.rangeStart, total - 1L);
                  long start = Long.parseLong(first);
                  long rangeEnd = this.rangeEnd;
                  if (start != rangeEnd || Long.parseLong(last) != end || total <= 0L) {
                     throw new IOException("视频分段范围不匹配");
                  }
                  long expected = state.contentLength;
                  // A contentLength of 0 skips this comparison, so any total is accepted;
                  // otherwise the total must equal it.
                  if (expected != 0L && total != expected) {
                     throw new IOException("视频资源已变化，请重试");
                  }
                  int length = (int) (end - rangeEnd + 1L);
                  ResponseBody body = response.body();
                  if (body == null) {
                     throw new IOException("视频分段为空");
                  }
                  byte[] bytes = body.source().readByteArray(length);
                  return new Range(bytes, total);
               }
         }
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the caught Throwable unchanged, so the IOExceptions above can
         // leave invoke even though its Function1 signature declares no checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is erased, so the original exception passes through as is. The RuntimeException
    * return type only lets callers write "throw".
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

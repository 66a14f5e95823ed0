package app.playback;

import i1.Intrinsics;
import util.Formatter;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that a partial-content response covers exactly the requested bytes before reading the
 * body. Kind 0 checks against DownloadMeta; other kinds check against DownloadState and clamp to
 * the resource size.
 */
public final class RangeResponseParser implements h1.l_2 {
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
   public final Object a(Object value) {
      try {
         switch (this.kind) {
            case 0:
               {
                  DownloadMeta meta = (DownloadMeta) this.state;
                  r1.v_2 response = (r1.v_2) value;
                  Intrinsics.e(response, "response");
                  int code = response.g;
                  // Any status but 206 is rejected, including a 200 full body, so a whole file is
                  // never read as one chunk.
                  if (code != 206) {
                     throw new IOException(Formatter.surround(code, "视频服务器不支持分段读取（HTTP ", "）"));
                  }
                  Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
                  Intrinsics.d(pattern, "compile(...)");
                  String contentRange = r1.v_2.t("Content-Range", response);
                  if (contentRange == null) {
                     contentRange = "";
                  }
                  Matcher matcher = pattern.matcher(contentRange);
                  Intrinsics.d(matcher, "matcher(...)");
                  A.w_2 match;
                  if (!matcher.matches()) {
                     match = null;
                  } else {
                     match = new A.w_2(matcher, contentRange);
                  }
                  if (match == null) {
                     throw new IOException("视频分段响应异常");
                  }
                  String first = (String) ((V0.y_2) match.J()).get(1);
                  String last = (String) ((V0.y_2) match.J()).get(2);
                  String total = (String) ((V0.y_2) match.J()).get(3);
                  // The groups hold only digits, but values too large for a long still throw
                  // NumberFormatException.
                  long start = Long.parseLong(first);
                  long rangeStart = this.rangeStart;
                  if (start == rangeStart) {
                     long end = Long.parseLong(last);
                     long rangeEnd = this.rangeEnd;
                     // Start, end and total must all match the request. A range of 0-1023 reads
                     // 1024 bytes.
                     if (end == rangeEnd && Long.parseLong(total) == meta.total) {
                        r1.x_2 body = response.j;
                        if (body == null) {
                           throw new IOException("视频分段为空");
                        }
                        return body.v().k(rangeEnd - rangeStart + 1L);
                     }
                  }
                  throw new IOException("视频分段范围不匹配");
               }
            default:
               {
                  DownloadState state = (DownloadState) this.state;
                  r1.v_2 response = (r1.v_2) value;
                  Intrinsics.e(response, "response");
                  int code = response.g;
                  if (code != 206) {
                     throw new IOException(Formatter.surround(code, "视频服务器不支持分段读取（HTTP ", "）"));
                  }
                  Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
                  Intrinsics.d(pattern, "compile(...)");
                  String contentRange = r1.v_2.t("Content-Range", response);
                  if (contentRange == null) {
                     contentRange = "";
                  }
                  Matcher matcher = pattern.matcher(contentRange);
                  Intrinsics.d(matcher, "matcher(...)");
                  A.w_2 match;
                  if (!matcher.matches()) {
                     match = null;
                  } else {
                     match = new A.w_2(matcher, contentRange);
                  }
                  if (match == null) {
                     throw new IOException("视频分段响应异常");
                  }
                  String first = (String) ((V0.y_2) match.J()).get(1);
                  String last = (String) ((V0.y_2) match.J()).get(2);
                  long total = Long.parseLong((String) ((V0.y_2) match.J()).get(3));
                  // Here rangeEnd is the first byte and rangeStart the requested last byte, clamped to the resource.
                  long end = Math.min(this.rangeStart, total - 1L);
                  long start = Long.parseLong(first);
                  long rangeEnd = this.rangeEnd;
                  // An empty resource (total 0) is rejected.
                  if (start != rangeEnd || Long.parseLong(last) != end || total <= 0L) {
                     throw new IOException("视频分段范围不匹配");
                  }
                  long expected = state.contentLength;
                  // An expected length of 0 means unknown, so any total is accepted.
                  if (expected != 0L && total != expected) {
                     throw new IOException("视频资源已变化，请重试");
                  }
                  // The chunk length is cast to int, so a range must stay under 2^31 bytes.
                  int length = (int) (end - rangeEnd + 1L);
                  r1.x_2 body = response.j;
                  if (body == null) {
                     throw new IOException("视频分段为空");
                  }
                  byte[] bytes = body.v().k(length);
                  return new Range(bytes, total);
               }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
